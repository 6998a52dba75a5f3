/*
 * Builds its ImageView in code rather than from a layout, and centre-crops the drawable given to
 * setResource so it fills the page.
 */
package auction.com.yxgames.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One page of the first-run guide: a full-screen drawable.
 */
public class FragmentLaunchView extends Fragment {

	private int resource;

	public void setResource(int resource, Context context) {
		this.resource = resource;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView imageView = new ImageView(getActivity());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Zero means no resource was set, so the page stays blank instead of getting an invalid
		// id.
		if (resource != 0) {
			imageView.setImageResource(resource);
		}
		return imageView;
	}
}
