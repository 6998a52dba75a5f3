/*
 * Pages come straight from the list passed in: a page position indexes into the list, and the page
 * count is the list's size.
 */
package auction.com.yxgames.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import java.util.List;

/**
 * A pager over the fragments of the list it is given.
 */
public class FragmentImagePagerAdapter extends FragmentPagerAdapter {

	private List<? extends Fragment> list;

	public FragmentImagePagerAdapter(FragmentManager fm, List<? extends Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		// A position outside the list makes List.get throw.
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
