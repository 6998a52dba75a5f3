package auction.com.yxgames.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import auction.com.yxgames.view.FragmentImageView;
import java.util.List;

public class FragmentImagePagerAdapter extends FragmentPagerAdapter {

	private List<FragmentImageView> list;

	public FragmentImagePagerAdapter(FragmentManager fm, List<FragmentImageView> list) {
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
