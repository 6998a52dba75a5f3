/*
 * Lets the user ask for a refund on an order, giving a reason and optional photos, by reusing the
 * feedback layout with refund titles. onCreate needs a GID extra with a stored order, or it
 * closes. Photos chosen through ChooseImageActivity gather in images and are drawn by
 * updateImages. On confirmation they are first uploaded through MediaService, and the
 * SERVICE_MEDIA reply in UpdateUI then calls submit, which sends the order id, reason and images
 * to OrderService. The CMD_REFUND reply closes the screen with RESULT_OK.
 */
package auction.com.yxgames.auction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import auction.com.yxgames.constant.AuctionBaseConst;
import auction.com.yxgames.constant.GoodsConst;
import auction.com.yxgames.constant.MediaConst;
import auction.com.yxgames.data.GoodsData;
import auction.com.yxgames.data.OrderData;
import auction.com.yxgames.model.OrderModel;
import auction.com.yxgames.service.MediaService;
import auction.com.yxgames.service.OrderService;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.type.OrderEnum;
import auction.com.yxgames.util.GeneralUtils;
import auction.com.yxgames.util.MediaUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class RefundActivity extends AuctionBaseActivity {
	
	@ViewInject(R.id.feedback_title) TextView topTitle;
	@ViewInject(R.id.content_tip) TextView contentTip;
	@ViewInject(R.id.report_content) EditText contentEditText;
	@ViewInject(R.id.input_images) LinearLayout imagesLinearLayout;
	@ViewInject(R.id.btn_report) TextView button;

	OrderModel orderModel;

	/**
	 * Confirmed leave: giveUpEdit closes without RESULT_OK.
	 */
	View.OnClickListener leaveOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			ensureDialog.dismiss();
			giveUpEdit();
		}
	};
	/**
	 * Confirmed submit: with photos, submit waits until UpdateUI receives the media reply; without
	 * photos it runs now.
	 */
	View.OnClickListener submitRefundOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			ensureDialog.dismiss();
			if(images.size() > 0)
				MediaService.getInstance().uploadGoodsImages(RefundActivity.this, images);
			else
				submit();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_feedback);
		ViewUtils.inject(this);
		
		Bundle bundle = getIntent().getExtras();
		// Closing through super.finish here skips the RESULT_OK override.
		if(bundle == null || !bundle.containsKey(GoodsConst.GID)) {
			super.finish();
			return;
		}

		int gid = bundle.getInt(GoodsConst.GID);
		// A gid that GeneralUtils.isEmpty rejects leaves orderModel null, and the check below
		// closes the screen.
		if(!GeneralUtils.isEmpty(gid)) {
			orderModel = OrderData.getInstance().getOrder(gid);
		}
		if(orderModel == null) {
			super.finish();
			return;
		}

		updateImages();

		GoodsData.getInstance().getRefund(orderModel.getGid());
		topTitle.setText(R.string.title_refund);
		contentTip.setText(R.string.refund_reason);
		button.setText(R.string.ensure);
	}

	@OnClick({R.id.top_back, R.id.btn_report})
	void onclick(View view) {
		switch (view.getId()) {
			case R.id.top_back:
				onBackPressed();
				break;
			case R.id.btn_report:
				ensureDialog(R.string.tip_submit_refund, R.string.ensure, R.string.cancle, submitRefundOnclick, null);
				break;
		}
	}

	/**
	 * Local paths of picked photos in display order; each thumbnail's tag is its index in this
	 * list.
	 */
	List<String> images = new ArrayList<String>();
	private void updateImages() {
		imagesLinearLayout.removeAllViews();
		LinearLayout ll_horizontal = null;

		// One slot more than the photos, for the add button. Example with a row width of 3 and 4
		// photos: slots 0 to 4, new rows at 0 and 3, photos in 0 to 3, add button in slot 4.
		int size = images.size() +1;
		for(int i = 0; i < size; ++i) {
			if(i % AuctionBaseConst.AUCTION_ADD_IMAGE_NUM_PER_ROW == 0) {
				ll_horizontal = new LinearLayout(this);
				ll_horizontal.setOrientation(LinearLayout.HORIZONTAL);
				imagesLinearLayout.addView(ll_horizontal);
			}

			if(i < images.size()) {
				ImageView imageView = new ImageView(this);
				setImageLayoutParams(imageView);
				imageView.setTag(i);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showBigImages((Integer) v.getTag());
					}
				});
				MediaUtils.displayImage(this, imageView, images.get(i), "goods");
				ll_horizontal.addView(imageView);
			} else {
				// 增加图片按钮
				if(i == AuctionBaseConst.AUCTION_ADD_IMAGE_LIMIT)
					break;
				// Once the photo count reaches AUCTION_ADD_IMAGE_LIMIT, the add slot's index
				// equals the limit and the loop stops before this point, so no add button is
				// drawn.
				RelativeLayout relativeLayout = new RelativeLayout(this);
				setLayoutParams(relativeLayout);
				ll_horizontal.addView(relativeLayout);

				ImageView imageView = new ImageView(this);
				setAddImageButtonLayoutParams(imageView);
				imageView.setImageResource(R.drawable.add_image);
				relativeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GeneralUtils.keyBoardHide(RefundActivity.this);
						// onActivityResult appends the picked path.
						startActivityForResult(new Intent(RefundActivity.this, ChooseImageActivity.class),
								AuctionBaseConst.REQUEST_CHOOSE_IMAGE);
						// Zero animations make the picker appear without a transition.
						overridePendingTransition(0, 0);
					}
				});
				relativeLayout.addView(imageView);
			}
		}
	}

	private void showBigImages(int pos) {
		Intent intent = new Intent(this, ShowBigImageActivity.class);
		intent.putExtra(MediaConst.PARAM_POSITION, pos);
		// The cast holds because images is only ever assigned ArrayList instances.
		intent.putStringArrayListExtra(MediaConst.PARAM_IMAGES, (ArrayList<String>)images);
		// The big-image viewer hands back the whole image list.
		startActivityForResult(intent, AuctionBaseConst.REQUEST_CHECK_IMAGES);
		overridePendingTransition(R.anim.show_scale_from_middle, 0);
	}

	private void submit() {
		String reason = contentEditText.getText().toString();
		// Photos are sent as MediaService.getImages returns them, not as the local paths kept in
		// images.
		OrderService.getInstance().refund(this, orderModel.getOid(), reason, MediaService.getInstance().getImages());
	}

	@Override
	public void UpdateUI(AuctionBaseEnum service, Object cmd) {
		switch(service) {
			case SERVICE_ORDER:
				switch((OrderEnum)cmd) {
					case CMD_REFUND:
						// finish reports RESULT_OK before the success tip is shown.
						finish();
						GeneralUtils.showErrorTip(this, R.string.tip_refund_submit_success);
						break;
				}
				break;
			case SERVICE_MEDIA: // 图片上传完成后提交退款
				submit();
				break;
		}
	}

	/**
	 * Leaves through super.finish so the caller does not get RESULT_OK for an abandoned refund.
	 */
	void giveUpEdit() {
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// Back, whether the key or the top button, always asks first; only the dialog's leave
		// button closes the screen.
		ensureDialog(R.string.tip_leave, R.string.btn_leave, R.string.btn_no_leave, leaveOnclick, null);
	}

	@Override
	public void finish() {
		setResult(RESULT_OK);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(RESULT_OK == resultCode) {
			switch (requestCode) {
				case AuctionBaseConst.REQUEST_CHOOSE_IMAGE:
					// A picked path is appended and the grid redrawn; an empty path is ignored.
					String realpath = data.getExtras().getString(AuctionBaseConst.RESULT_IMAGE_REALPATH);
					if(!GeneralUtils.isEmpty(realpath)) {
						images.add(realpath);
						updateImages();
					}
					break;
				case AuctionBaseConst.REQUEST_CHECK_IMAGES:
					// The returned list replaces images outright, and the grid is rebuilt from it.
					images = data.getStringArrayListExtra(MediaConst.PARAM_IMAGES);
					LogUtils.e("onactivity result " + images.toString());
					updateImages();
			}
		}
	}
}
