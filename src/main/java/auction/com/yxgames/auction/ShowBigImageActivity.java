/*
 * Shows the image URLs from the launching intent as a swipeable full-screen pager, starting at the
 * passed position, and lets the user delete the current image after a confirmation. onCreate reads
 * the extras, then showBigImages builds one FragmentBigImageView per URL. images, bigFragmentList
 * and currentSelectedImage stay aligned by index. A delete removes that index from both lists and
 * refreshes the pager, and finish hands the shortened list back as the result.
 */
package auction.com.yxgames.auction;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import auction.com.yxgames.constant.MediaConst;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.view.FragmentBigImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class ShowBigImageActivity extends AuctionBaseActivity {

	@ViewInject(R.id.big_pic_view)
	ViewPager bigImageViewPager;
	@ViewInject(R.id.big_pic_select)
	TextView selectImage;
	@ViewInject(R.id.big_pic_total)
	TextView totalImages;
	
	/**
	 * URLs and their page fragments must stay the same length and order, because a delete removes
	 * the same index from each.
	 */
	List<String> images;
	List<FragmentBigImageView> bigFragmentList;
	
	int currentSelectedImage = 0;
	/**
	 * Set by any delete; finish uses it to decide whether to return a result.
	 */
	boolean hasDelete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_big_image);
		ViewUtils.inject(this);

		Bundle bundle = getIntent().getExtras();
		if (bundle.containsKey(MediaConst.PARAM_IMAGES)) {
			images = bundle.getStringArrayList(MediaConst.PARAM_IMAGES);
		}
		// Covers a missing extra or one stored as null, so later size checks run on an empty list.
		if (images == null) {
			images = new ArrayList<String>();
		}
		if (bundle.containsKey(MediaConst.PARAM_POSITION)) {
			currentSelectedImage = bundle.getInt(MediaConst.PARAM_POSITION);
		}

		// 展示大图
		showBigImages();
	}

	void showBigImages() {
		// With no images, or a start position past the end, nothing is built and the pager gets no
		// adapter.
		if (images.size() == 0 || currentSelectedImage >= images.size()) {
			return;
		}
		bigFragmentList = new ArrayList<FragmentBigImageView>();
		for (int i = 0; i < images.size(); i++) {
			FragmentBigImageView fragmentImageView = new FragmentBigImageView();
			fragmentImageView.setUrl(images.get(i));
			bigFragmentList.add(fragmentImageView);
		}
		bigImageViewPager.setAdapter(new FragmentStatePagerAdapter(
				getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				return bigFragmentList.get(position);
			}

			@Override
			public int getCount() {
				return bigFragmentList.size();
			}

			// POSITION_NONE makes notifyDataSetChanged rebuild every page, which is what makes a
			// deletion show up in the pager.
			@Override
			public int getItemPosition(Object object) {
				return PagerAdapter.POSITION_NONE;
			}
		});
		bigImageViewPager.setCurrentItem(currentSelectedImage);
		bigImageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentSelectedImage = position;
				selectImage.setText(String.valueOf(position + 1));
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		selectImage.setText(String.valueOf(currentSelectedImage + 1));
		totalImages.setText(String.valueOf(images.size()));
	}

	/**
	 * Passed to the delete dialog; removes the current image and closes the screen once none
	 * remain.
	 */
	View.OnClickListener ensuerDeleteImageListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (ensureDialog != null && ensureDialog.isShowing()) {
				ensureDialog.dismiss();
			}
			images.remove(currentSelectedImage);
			bigFragmentList.remove(currentSelectedImage);
			hasDelete = true;
			if (images.size() == 0) {
				finish();
			} else {
				// Keeps the index in range after deleting the last page. For example, with 3
				// images at index 2, one is removed and 2 remain, so the index drops to 1 and the
				// counter reads "2".
				if (currentSelectedImage == images.size()) {
					currentSelectedImage--;
				}
				bigImageViewPager.getAdapter().notifyDataSetChanged();
				selectImage.setText(String.valueOf(currentSelectedImage + 1));
				totalImages.setText(String.valueOf(images.size()));
			}
		}
	};

	void deleteImage() {
		ensureDialog(R.string.delete_image_tip, R.string.ensure,
				R.string.cancle, ensuerDeleteImageListener, null);
	}

	@Override
	public void UpdateUI(AuctionBaseEnum service, Object cmd) {

	}

	@OnClick({ R.id.big_pic_top_back, R.id.big_pic_delete })
	void onClick(View view) {
		switch (view.getId()) {
		case R.id.big_pic_top_back:
			finish();
			break;
		case R.id.big_pic_delete:
			deleteImage();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void finish() {
		// Puts the remaining list back into the launching intent under the same key. Without a
		// delete, no result is set.
		if (hasDelete) {
			Intent intent = getIntent();
			intent.putStringArrayListExtra(MediaConst.PARAM_IMAGES,
					(ArrayList<String>) images);
			setResult(RESULT_OK, intent);
		}
		super.finish();
		// No animation for the screen coming back; this one leaves with a scale-out.
		overridePendingTransition(0, R.anim.hide_scale_from_middle);
	}
}
