/*
 * Shows a seller the buyer's refund request for one goods id: the buyer's reason, a grid of the
 * buyer's thumbnails, and a full-screen pager of the originals opened by tapping one. onCreate
 * looks up the order and refund for the id in the OrderData and GoodsData singletons, and leaves
 * through onBackPressed if the id or either record is missing. Agreeing goes through a
 * confirmation dialog that calls OrderService.agreeRefund with the order id; UpdateUI finishes the
 * screen when the reply CMD_AGREE_REFUND arrives. Refusing or appealing opens RefuseRefundActivity
 * or RefundAppealActivity, and RESULT_OK from either also finishes. finish always reports
 * RESULT_OK to the caller.
 */
package auction.com.yxgames.auction;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import auction.com.yxgames.constant.AuctionBaseConst;
import auction.com.yxgames.constant.GoodsConst;
import auction.com.yxgames.constant.UserConst;
import auction.com.yxgames.data.GoodsData;
import auction.com.yxgames.data.OrderData;
import auction.com.yxgames.model.OrderModel;
import auction.com.yxgames.model.RefundModel;
import auction.com.yxgames.service.OrderService;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.type.OrderEnum;
import auction.com.yxgames.util.GeneralUtils;
import auction.com.yxgames.util.MediaUtils;
import auction.com.yxgames.view.FragmentBigImageView;
import auction.com.yxgames.view.SlidingPointView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class ShowSellerRefundActivity extends AuctionBaseActivity {

	/**
	 * Lets onActivityResult tell the refuse and appeal screens apart; both lead to finish.
	 */
	public static final int REQUEST_CODE_REFUSE_REFUND = 13;
	public static final int REQUEST_CODE_APPEAL_REFUND = 14;
	@ViewInject(R.id.reason)
	TextView reason;
	@ViewInject(R.id.images)
	LinearLayout imagesLinearLayout;
	@ViewInject(R.id.show_big_pic)
	RelativeLayout bigImageLayout;
	@ViewInject(R.id.big_pic_slideing)
	SlidingPointView bigImageSlidingPoinView;
	@ViewInject(R.id.big_pic_view)
	ViewPager bigImageViewPager;

	/**
	 * The order is kept because agreeing to the refund sends its order id.
	 */
	OrderModel orderModel;
	RefundModel refundModel;
	List<FragmentBigImageView> bigFragmentList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_seller_refund);
		ViewUtils.inject(this);
		Bundle bundle = getIntent().getExtras();
		// Early exits go through onBackPressed, which leaves the screen unless the big-image
		// overlay is showing.
		if (bundle == null || !bundle.containsKey(GoodsConst.GID)) {
			onBackPressed();
			return;
		}
		int gid = bundle.getInt(GoodsConst.GID);
		// For an id that GeneralUtils.isEmpty rejects, the lookup is skipped, so orderModel stays
		// null and the screen closes.
		if (!GeneralUtils.isEmpty(gid)) {
			orderModel = OrderData.getInstance().getOrder(gid);
		}
		if (orderModel == null) {
			onBackPressed();
			return;
		}
		refundModel = GoodsData.getInstance().getRefund(gid);
		if (refundModel == null) {
			onBackPressed();
			return;
		}
		initSeller();
	}

	private void initSeller() {
		reason.setText(refundModel.getBuyerReason());
		// With no buyer images, the grid is left as it is in the layout.
		if (refundModel.getBuyerImages().size() > 0) {
			updateImages();
		}
	}

	private void updateImages() {
		imagesLinearLayout.removeAllViews();
		LinearLayout ll_horizontal = null;
		int size = refundModel.getBuyerImages().size();
		for (int i = 0; i < size; i++) {
			// Starts a new horizontal row at every fourth image: 5 images give rows at i = 0 and i
			// = 4, holding 4 and 1 thumbnails.
			if (i % 4 == 0) {
				ll_horizontal = new LinearLayout(ShowSellerRefundActivity.this);
				ll_horizontal.setOrientation(LinearLayout.HORIZONTAL);
				imagesLinearLayout.addView(ll_horizontal);
			}
			ImageView imageView = new ImageView(ShowSellerRefundActivity.this);
			imageView.setBackgroundResource(R.drawable.default_img);
			setImageLayoutParams(imageView);
			// The tag carries the thumbnail's index so the shared click code knows which page to
			// open.
			imageView.setTag(i);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showBigImages((Integer) v.getTag());
				}
			});
			// Thumbnail URL: base image URL, then the stored name, then the small-size suffix.
			String imageUrl = AuctionBaseConst.BASE_IMAGE_URL
					+ refundModel.getBuyerImages().get(i)
					+ AuctionBaseConst.IMG_SMALL;
			MediaUtils.displayImage(ShowSellerRefundActivity.this, imageView,
					imageUrl, "goods");
			ll_horizontal.addView(imageView);
		}
	}

	/**
	 * Rebuilds the pager from the buyer's original-image list each time it opens, so the thumbnail
	 * at index i opens as page i of that list.
	 */
	void showBigImages(int currentSelectedImage) {
		bigFragmentList = new ArrayList<FragmentBigImageView>();
		bigImageLayout.setVisibility(View.VISIBLE);
		// Grows the overlay from zero to full size around its centre over 500 ms.
		Animation animation = new ScaleAnimation(0, 1, 0, 1,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(500);
		bigImageLayout.setAnimation(animation);
		List<String> originalImages = null;
		originalImages = refundModel.getBuyerImageOriginal();
		// The dot indicator gets one dot per page and starts on the tapped page; onPageSelected
		// keeps it in step while swiping.
		bigImageSlidingPoinView.setSliding(originalImages.size());
		bigImageSlidingPoinView.changePoint(currentSelectedImage);
		for (int i = 0; i < originalImages.size(); i++) {
			FragmentBigImageView fragmentImageView = new FragmentBigImageView();
			fragmentImageView.setUrl(originalImages.get(i));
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

			@Override
			public int getItemPosition(Object object) {
				return PagerAdapter.POSITION_NONE;
			}
		});
		bigImageViewPager.setCurrentItem(currentSelectedImage);
		bigImageViewPager.setOnTouchListener(onBigViewPagerOnTouchListener);
		bigImageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				bigImageSlidingPoinView.changePoint(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Back first closes an open big-image overlay; only when none is showing does it leave the
	 * screen.
	 */
	public void onBackPressed() {
		if (bigImageLayout.isShown()) {
			hideBigImages();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * X position of the last press on the pager, compared when the finger lifts.
	 */
	float downX;
	View.OnTouchListener onBigViewPagerOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				break;
			case MotionEvent.ACTION_UP:
				// A release within 10 px horizontally of the press counts as a tap and closes the
				// overlay; a longer move counts as a swipe. Returning false passes the events on
				// to the pager, so swiping still works.
				if (10 >= Math.abs(event.getX() - downX)) {
					hideBigImages();
				}
				break;
			}
			return false;
		}
	};

	void hideBigImages() {
		// Hides the overlay at once and attaches the reverse, shrinking scale animation.
		bigImageLayout.setVisibility(View.GONE);
		Animation animation = new ScaleAnimation(1, 0, 1, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(500);
		bigImageLayout.setAnimation(animation);
	}

	@Override
	public void UpdateUI(AuctionBaseEnum service, Object cmd) {
		// Only the order service's agree-refund reply is acted on; cmd is cast to OrderEnum only
		// under SERVICE_ORDER, and other services and commands are ignored.
		switch (service) {
		case SERVICE_ORDER:
			switch ((OrderEnum) cmd) {
			case CMD_AGREE_REFUND:
				finish();
				break;
			}
			break;
		}
	}

	@Override
	public void finish() {
		// Every exit reports RESULT_OK, whether or not the seller acted here.
		setResult(RESULT_OK);
		super.finish();
	}

	@OnClick({ R.id.top_back, R.id.left_button, R.id.middle_button,
			R.id.right_button, R.id.chat })
	void onclick(View view) {
		switch (view.getId()) {
		case R.id.top_back:
			onBackPressed();
			break;
		case R.id.right_button:
			Intent appealIntent = new Intent(ShowSellerRefundActivity.this,
					RefundAppealActivity.class);
			appealIntent.putExtra(GoodsConst.GID, refundModel.getGid());
			startActivityForResult(appealIntent, REQUEST_CODE_APPEAL_REFUND);
			break;
		case R.id.chat:
			Intent intent = new Intent(ShowSellerRefundActivity.this,
					ChatActivity.class);
			// The chat opens with the buyer's user id.
			intent.putExtra(UserConst.USERID, refundModel.getBuyer());
			startActivity(intent);
			break;
		case R.id.left_button:
			// Agreeing does not call the service directly: the dialog receives agreeRefundOnclick
			// in its last listener slot and null in the other.
			ensureDialog(R.string.tip_agree_refund, R.string.cancle,
					R.string.yes, null, agreeRefundOnclick);
			break;
		case R.id.middle_button:
			Intent refundIntent = new Intent(ShowSellerRefundActivity.this,
					RefuseRefundActivity.class);
			refundIntent.putExtra(GoodsConst.GID, refundModel.getGid());
			startActivityForResult(refundIntent, REQUEST_CODE_REFUSE_REFUND);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUEST_CODE_REFUSE_REFUND:
			// A confirmed refusal or appeal ends this screen, and the caller receives RESULT_OK
			// through finish.
			case REQUEST_CODE_APPEAL_REFUND:
				finish();
				break;
			}
		}
	}

	/**
	 * Closes the dialog and sends the agree request for this order with two empty strings. The
	 * screen stays open until UpdateUI gets the CMD_AGREE_REFUND reply.
	 */
	View.OnClickListener agreeRefundOnclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ensureDialog.dismiss();
			OrderService.getInstance().agreeRefund(ShowSellerRefundActivity.this,
					orderModel.getOid(), "", "");
		}
	};
}
