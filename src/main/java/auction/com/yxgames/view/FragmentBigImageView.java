package auction.com.yxgames.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.yxgames.auction.R;

/**
 * A full-size image page, fitted to the screen. It does not consume touches, so a tap still
 * reaches the pager's own touch listener (which closes the overlay).
 */
public class FragmentBigImageView extends FragmentImageView {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		((ImageView) view.findViewById(R.id.fragment_image)).setScaleType(ImageView.ScaleType.FIT_CENTER);
		return view;
	}
}
