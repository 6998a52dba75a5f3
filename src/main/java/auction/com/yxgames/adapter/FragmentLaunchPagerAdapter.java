package auction.com.yxgames.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import auction.com.yxgames.view.FragmentLaunchView;
import java.util.List;

public class FragmentLaunchPagerAdapter extends FragmentPagerAdapter {

	private List<FragmentLaunchView> list;

	public FragmentLaunchPagerAdapter(FragmentManager fm, List<FragmentLaunchView> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
