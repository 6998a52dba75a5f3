/*
 * Limits the image pager to a list of FragmentLaunchView pages and adds no behaviour of its own.
 */
package auction.com.yxgames.adapter;

import android.support.v4.app.FragmentManager;
import auction.com.yxgames.view.FragmentLaunchView;
import java.util.List;

public class FragmentLaunchPagerAdapter extends FragmentImagePagerAdapter {

	public FragmentLaunchPagerAdapter(FragmentManager fm, List<FragmentLaunchView> list) {
		super(fm, list);
	}
}
