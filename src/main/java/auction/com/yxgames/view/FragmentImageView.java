/*
 * Inflates the shared image layout and hands its ImageView to MediaUtils.displayImage, which shows
 * a placeholder and loads the picture in the background.
 */
package auction.com.yxgames.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import auction.com.yxgames.util.MediaUtils;
import com.yxgames.auction.R;

/**
 * One goods image in the detail pager. Without a url the page stays empty.
 */
public class FragmentImageView extends Fragment {

	private String url;

	/**
	 * Must be called before the view is created, because onCreateView reads url only at that
	 * point.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_image, container, false);
		ImageView imageView = (ImageView) view.findViewById(R.id.fragment_image);
		if (url != null) {
			MediaUtils.displayImage(getActivity(), imageView, url, "goods");
		}
		return view;
	}
}
