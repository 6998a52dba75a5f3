/*
 * Shows one auction item, chosen by the gid extra, and lets the viewer bid, follow, share,
 * comment, pay, ship, confirm receipt, request refunds and rate the other party. Everything is
 * drawn from cached singletons such as GoodsData, UserData, OrderData, BuyerData and CommentData.
 * Service calls are started from clicks and lifecycle callbacks, and their replies come back
 * through UpdateUI, which redraws only the affected parts. showDetail draws the whole screen and
 * calls showBuyerList, which sets the countdown and the footer button and then calls showRefund.
 * footerClick acts on the footer by walking the same goods state, order state and user role
 * branches that showFooterButton used to draw it. A Handler repeats a background detail fetch
 * while the screen is resumed, and a CountDownTimer shows the final seconds before fetching again.
 */
package auction.com.yxgames.auction;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import auction.com.yxgames.adapter.BuyerAdapter;
import auction.com.yxgames.adapter.CommentAdapter;
import auction.com.yxgames.adapter.FragmentImagePagerAdapter;
import auction.com.yxgames.adapter.SettingOptionAdapter;
import auction.com.yxgames.config.SettingOptionConfig;
import auction.com.yxgames.constant.AuctionBaseConst;
import auction.com.yxgames.constant.FeedbackConst;
import auction.com.yxgames.constant.GoodsConst;
import auction.com.yxgames.constant.ImpressConst;
import auction.com.yxgames.constant.OrderConst;
import auction.com.yxgames.constant.RefundConst;
import auction.com.yxgames.constant.UserConst;
import auction.com.yxgames.constant.WalletConst;
import auction.com.yxgames.data.BuyerData;
import auction.com.yxgames.data.CommentData;
import auction.com.yxgames.data.GoodsData;
import auction.com.yxgames.data.GoodsFollowData;
import auction.com.yxgames.data.OrderData;
import auction.com.yxgames.data.OtherData;
import auction.com.yxgames.data.UserData;
import auction.com.yxgames.model.BuyerModel;
import auction.com.yxgames.model.CommentModel;
import auction.com.yxgames.model.GoodsFollowModel;
import auction.com.yxgames.model.GoodsModel;
import auction.com.yxgames.model.OrderModel;
import auction.com.yxgames.model.RefundModel;
import auction.com.yxgames.model.UserInfoModel;
import auction.com.yxgames.model.UserModel;
import auction.com.yxgames.pay.alipay.AliPayRoot;
import auction.com.yxgames.service.CommentService;
import auction.com.yxgames.service.GoodsFollowService;
import auction.com.yxgames.service.GoodsService;
import auction.com.yxgames.service.ImpressService;
import auction.com.yxgames.service.LogService;
import auction.com.yxgames.service.OrderService;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.type.CommentEnum;
import auction.com.yxgames.type.GoodsEnum;
import auction.com.yxgames.type.GoodsFollowEnum;
import auction.com.yxgames.type.LogEnum;
import auction.com.yxgames.type.OrderEnum;
import auction.com.yxgames.util.AuthUtils;
import auction.com.yxgames.util.DateUtils;
import auction.com.yxgames.util.GeneralUtils;
import auction.com.yxgames.util.GoodsUtils;
import auction.com.yxgames.util.MediaUtils;
import auction.com.yxgames.util.ReputationUtils;
import auction.com.yxgames.util.WXUtils;
import auction.com.yxgames.view.CircularImageView;
import auction.com.yxgames.view.FragmentBigImageView;
import auction.com.yxgames.view.FragmentImageView;
import auction.com.yxgames.view.MarQueeTextView;
import auction.com.yxgames.view.MyListView;
import auction.com.yxgames.view.ReputationLevelView;
import auction.com.yxgames.view.SlidingPointView;
import auction.com.yxgames.view.StrokeTextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DetailActivity extends AuctionBaseActivity {

	/**
	 * Runs the periodic refresh runnable. onResume schedules it, and onPause and finish remove it.
	 */
	Handler freshHandler = new Handler();
	/**
	 * Stays null until the end of onCreate. It then fetches the detail in the background and
	 * reposts itself.
	 */
	Runnable runnable = null;
	/** 欲处理的拍商品ID **/
	int gid = 0;
	/**
	 * Set when the intent carries a "type" extra. CMD_DETAIL replies then redraw through
	 * showDetail instead of refreshing only the bid area and the comments.
	 */
	boolean isXGPush = false;
	/** push到评论 **/
	boolean showComments = false;
	/** 是否出价 **/
	boolean isMakePrice = false;
	/** 产品显示相关 **/
	// 产品标题
	@ViewInject(R.id.goods_detail_top_title)
	private MarQueeTextView goodsTopTitle;
	// 商品图片
	@ViewInject(R.id.postage)
	ImageView postage;
	/**
	 * onCreate makes this container square, with a side of the screen width minus 40 pixels. A
	 * 1080 px screen gives 1040 x 1040.
	 */
	@ViewInject(R.id.images_container)
	RelativeLayout imageContainer;
	@ViewInject(R.id.images)
	ViewPager images;
	@ViewInject(R.id.slideing_top)
	SlidingPointView slidingPointView;
	/**
	 * Created in onCreate before the first showDetail. Each showDetail clears it and refills it
	 * with one fragment per image, or one blank fragment when there are none.
	 */
	List<FragmentImageView> fragmentList;
	// 卖家信息
	@ViewInject(R.id.user_icon)
	CircularImageView userIcon;
	@ViewInject(R.id.user_nickname)
	TextView username;
	@ViewInject(R.id.user_city)
	TextView userCity;
	@ViewInject(R.id.reputation)
	ReputationLevelView reputationLevelView;
	// 商品信息
	@ViewInject(R.id.goods_detail_about)
	private TextView goodsAbout;
	// 出价列表
	@ViewInject(R.id.start_price)
	TextView startPriceTextView;
	@ViewInject(R.id.current_highest_price)
	TextView highestPrice;
	@ViewInject(R.id.change_text_tip)
	StrokeTextView changeTextTip;
	@ViewInject(R.id.change_text)
	StrokeTextView changeText;
	@ViewInject(R.id.last_time)
	TextView lastTime;
	@ViewInject(R.id.buyer_count)
	TextView buyerCount;
	@ViewInject(R.id.buyer_list)
	GridView buyerGridView;
	/**
	 * Created lazily the first time the buyer list is non-empty, then reused and given new data on
	 * each redraw.
	 */
	BuyerAdapter buyerAdapter;
	@ViewInject(R.id.goods_state)
	TextView goodState;
	@ViewInject(R.id.goods_state_explain)
	TextView goodStateExplain;
	// 收藏
	@ViewInject(R.id.follow_count)
	TextView followCount;
	// 快递信息
	@ViewInject(R.id.goods_expression)
	RelativeLayout expressLayout;
	@ViewInject(R.id.express_no)
	TextView expressNoTextView;
	@ViewInject(R.id.express_plat)
	TextView expressPlatTextView;
	// 收藏、分享、评论
	@ViewInject(R.id.follow_btn)
	ImageView followButton;
	@ViewInject(R.id.share_btn)
	ImageView shareButton;
	@ViewInject(R.id.comment_text)
	EditText commentEditText;
	@ViewInject(R.id.comment_view)
	RelativeLayout commentView;
	@ViewInject(R.id.comment_listview)
	MyListView commentListView;
	// 退款
	@ViewInject(R.id.refund_layout)
	RelativeLayout refundLayout;
	@ViewInject(R.id.refund_text)
	TextView refundTextView;
	@ViewInject(R.id.refund_left_button)
	TextView refundLeftButton;
	@ViewInject(R.id.refund_right_button)
	TextView refundRightButton;
	@ViewInject(R.id.new_refund_tip)
	ImageView newRefundTip;
	// Scroll
	@ViewInject(R.id.detail_middle)
	PullToRefreshScrollView pullToRefreshScrollView;
	/**
	 * The ScrollView wrapped by the pull-to-refresh view, fetched in onCreate. Its touch listener
	 * hides and shows the footer, and comment pushes scroll it to the comment list.
	 */
	ScrollView middle;
	@ViewInject(R.id.detail_bottom)
	LinearLayout footer;
	/** 图片滑动检测 **/
	float downX;
	/**
	 * Last Y seen by the scroll view's touch listener. Each move is compared with it to decide the
	 * scroll direction. downX above is shared by both pager touch listeners.
	 */
	float oldY;

	/** 大图显示 **/
	@ViewInject(R.id.show_big_pic)
	RelativeLayout bigImageLayout;
	@ViewInject(R.id.big_pic_slideing)
	SlidingPointView bigImageSlidingPoinView;
	@ViewInject(R.id.big_pic_view)
	ViewPager bigImageViewPager;
	List<FragmentBigImageView> bigFragmentList;
	/**
	 * Updated when the small pager changes page, so that the big viewer opens on the same image.
	 */
	int currentSelectedImage = 0;

	/**
	 * Treats a release less than 10 px to either side of the press as a tap and opens the big
	 * viewer. A press at x=200 and release at 205 (5 px) opens it, and a release at 260 counts as
	 * a swipe. Returning false lets the pager still handle swipes.
	 */
	OnTouchListener onViewPagerOnTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				break;
			case MotionEvent.ACTION_UP:
				if (10 > Math.abs(event.getX() - downX)) {
					showBigImages();
				}
				break;

			default:
				break;
			}
			return false;
		}
	};

	/**
	 * Same tap test as the small pager, but it closes the big viewer and accepts up to and
	 * including 10 px. A move of exactly 10 px closes the viewer here but would not open it on the
	 * small pager.
	 */
	OnTouchListener onBigViewPagerOnTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				break;
			case MotionEvent.ACTION_UP:
				if (10 >= Math.abs(event.getX() - downX)) {
					hideBigImages();
				}
				break;

			default:
				break;
			}
			return false;
		}
	};
	// 评论列表
	CommentAdapter commentAdapter = null;
	/**
	 * Tapping a comment makes its author the reply target, and showAddCommentView then prefills
	 * the input with "回复<nickname>:". If the adapter returns no item, the input opens with the
	 * current target unchanged.
	 */
	OnItemClickListener commentItemClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			CommentModel commentModel = (CommentModel) commentAdapter.getItem(position);
			if (commentModel != null) {
				replyToUserId = commentModel.getUserid();
			}
			showAddCommentView();
		}
	};
	/** 大图显示 END **/
	/** 退款和申诉 **/
	public static final int REQUEST_CODE_REFUND = 10;
	/**
	 * These codes differ from REQUEST_CODE_PAY (1), REQUEST_CODE_EXPRESS (2) and REQUEST_LOGIN
	 * (3), which onActivityResult also switches on.
	 */
	public static final int REQUEST_CODE_REFUND_SHOW_REFUSE = 11;
	public static final int REQUEST_CODE_SELLER_CHECK_REFUND = 12;
	public static final int REQUEST_CODE_APPEAL_REFUND = 13;
	/**
	 * Used by the buyer's apply and reapply buttons. Any result other than RESULT_CANCELED makes
	 * onActivityResult redraw the refund panel.
	 */
	OnClickListener refundOnclick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(DetailActivity.this, RefundActivity.class);
			intent.putExtra(GoodsConst.GID, gid);
			startActivityForResult(intent, REQUEST_CODE_REFUND);
		}
	};
	OnClickListener cancleRefundOnclick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			ensureDialog(R.string.tip_cancle_refund, R.string.ensure, R.string.cancle, cancleRefund, null);
		}
	};
	/**
	 * Confirm action of the cancel-refund dialog. The order for gid is known to be cached here,
	 * because showRefund returns before offering this button when it is not. The cached refund is
	 * dropped at once, so the redraw after CMD_CANCLE_REFUND shows the apply-refund state.
	 */
	OnClickListener cancleRefund = new OnClickListener() {

		@Override
		public void onClick(View v) {
			ensureDialog.dismiss();
			OrderModel orderModel = OrderData.getInstance().getOrder(gid);
			OrderService.getInstance().cancleRefund(DetailActivity.this, orderModel.getOid());
			GoodsData.getInstance().deleteRefund(gid);
		}
	};
	OnClickListener showRefundDetailOnclick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(DetailActivity.this, ShowSellerRefundActivity.class);
			intent.putExtra(GoodsConst.GID, gid);
			startActivityForResult(intent, REQUEST_CODE_SELLER_CHECK_REFUND);
		}
	};
	OnClickListener showRefuseRefundOnclick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(DetailActivity.this, ShowBuyerRefundActivity.class);
			intent.putExtra(GoodsConst.GID, gid);
			startActivityForResult(intent, REQUEST_CODE_REFUND_SHOW_REFUSE);
		}
	};
	OnClickListener appealOnclick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(DetailActivity.this, RefundAppealActivity.class);
			intent.putExtra(GoodsConst.GID, gid);
			startActivityForResult(intent, REQUEST_CODE_APPEAL_REFUND);
		}
	};

	/** 退款和申诉 END **/
	/** 支付保证金 **/
	OnClickListener payDepositListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Starts the deposit payment, then closes the dialog if it is still open.
			AliPayRoot.getInstance(DetailActivity.this).deposit();
			if (ensureDialog != null && ensureDialog.isShowing()) {
				ensureDialog.dismiss();
			}

		}
	};

	/** 支付保证金 END **/

	/** 下单支付 **/
	final int REQUEST_CODE_PAY = 1;
	final int REQUEST_CODE_EXPRESS = 2;

	/** 下单支付 END **/

	/** 拍卖取消 **/
	OnClickListener cancleAuctionListener = new OnClickListener() {
		// Confirm action of the cancel-auction dialog. The CMD_CANCLE reply redraws the state
		// text, the time text and the footer.
		@Override
		public void onClick(View view) {
			// 取消操作
			GoodsService.getInstance().cancleGoods(DetailActivity.this, gid);
			if (ensureDialog != null && ensureDialog.isShowing()) {
				ensureDialog.dismiss();
			}
		}
	};

	/** 拍卖取消 END **/

	/** 确认收货 **/
	OnClickListener confirmExpressListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Confirm action of the receipt dialog. It confirms only when the order is cached and
			// shows an error otherwise. Either way the dialog is closed.
			OrderModel orderModel = OrderData.getInstance().getOrder(gid);
			if (orderModel == null) {
				GeneralUtils.showErrorTip(DetailActivity.this, R.string.error_order_no_exist);
			} else {
				OrderService.getInstance().confirm(DetailActivity.this, orderModel.getOid());
			}
			if (ensureDialog != null && ensureDialog.isShowing()) {
				ensureDialog.dismiss();
			}
		}
	};

	/** 确认收货 END **/
	/** 评论 **/
	int replyToUserId = 0;
	/**
	 * The reply prefix last written into the input. submitComment strips it before sending.
	 * Nothing here clears it, so it keeps the last prefix, or "" if none was ever set.
	 */
	String replyText="";

	/** 评价 **/
	@OnRadioGroupCheckedChange(R.id.impress_radio_group)
	private void onCheckChange(RadioGroup group, int checkedId) {
		// Maps the checked radio button to an impression constant. impress stays "" until a button
		// is checked, and submitImpress rejects that.
		switch (checkedId) {
		case R.id.impress_good:
			impress = ImpressConst.IMPRESS_GOOD;
			break;
		case R.id.impress_middle:
			impress = ImpressConst.IMPRESS_MIDDLE;
			break;
		case R.id.impress_bad:
			impress = ImpressConst.IMPRESS_BAD;
			break;
		default:
			break;
		}
	}

	/**
	 * Set only by onCheckChange. It is not reset after a submit, so reopening the panel keeps the
	 * earlier choice.
	 */
	String impress = "";

	/** 点击操作 **/
	@OnClick({ R.id.lable_top, R.id.lable_content, R.id.googs_detail_back, R.id.share_btn, R.id.follow_btn, R.id.btn_add_comment, R.id.detail_bottom,
			R.id.comment_view, R.id.comment_submit, R.id.ensure_offer, R.id.panel_impress_top, R.id.panel_impress_ensure, R.id.goods_detail_setting,
			R.id.detail_function_top, R.id.check_express_button, R.id.detail_function_cancle })
	private void onClick(View v) {
		// xUtils routes clicks on the ids listed above here. detail_bottom is the footer itself,
		// so a tap on whichever button showFooterButton added runs footerClick. lable_content only
		// hides the keyboard, so taps on the bid panel body do not close the panel.
		switch (v.getId()) {
		case R.id.lable_top:
			lableOffer.setVisibility(View.GONE);
			lableOffer.setAnimation(AnimationUtils.loadAnimation(this, R.anim.hide_alpha));
			break;
		case R.id.googs_detail_back:
			onBackPressed();
			break;
		case R.id.goods_detail_setting:
			showFunctionLable(false);
			break;
		case R.id.check_express_button:
			checkExpression();
			break;
		case R.id.share_btn:
			showFunctionLable(true);
			break;
		case R.id.follow_btn:
			GoodsFollowService.getInstance().changeFollowState(this, gid);
			break;
		case R.id.btn_add_comment:
			showAddCommentView();
			break;
		case R.id.detail_bottom:
			footerClick();
			break;
		case R.id.comment_view:
			hideAddCommentView();
			break;
		case R.id.comment_submit:
			submitComment();
			break;
		case R.id.lable_content:
			GeneralUtils.keyBoardHide(this);
			break;
		case R.id.ensure_offer:
			ensureDialog(R.string.new_price_tip, R.string.ensure, R.string.cancle, offerListener, null);
			break;
		case R.id.panel_impress_top:
			hideImpressPanel();
			break;
		case R.id.panel_impress_ensure:
			submitImpress();
			break;
		case R.id.detail_function_top:
		case R.id.detail_function_cancle:
			hideFunctionLable();
			break;
		default:
			break;
		}
	}

	/**
	 * Needs a cached order. It opens a VIEW intent on BASE_URL + EXPRESS_FILE + "?" + OID + "=" +
	 * oid, so an oid of 42 ends the URL with "=42".
	 */
	private void checkExpression() {
		OrderModel orderModel = OrderData.getInstance().getOrder(gid);
		if (orderModel == null) {
			GeneralUtils.showErrorTip(this, R.string.error_order_no_exist);
		} else {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(AuctionBaseConst.BASE_URL + AuctionBaseConst.EXPRESS_FILE + "?" + OrderConst.OID + "=" + orderModel.getOid());
			intent.setData(content_url);
			startActivity(intent);
		}
	}

	/**
	 * The default replyText "" matches every text, so substring(0) leaves plain comments
	 * unchanged. The else branch runs only for empty input or when the prefix was edited away. For
	 * example, "回复<nickname>:hi" sends "hi" to that user. An edited prefix sends the full text
	 * with the reply target reset to 0. Input equal to the prefix strips to empty and shows the
	 * error.
	 */
	private void submitComment() {
		String commentText = commentEditText.getText().toString();
		if(!GeneralUtils.isEmpty(commentText)&&commentText.startsWith(replyText)){
			commentText=commentText.substring(replyText.length());
		}else{
			replyToUserId = 0;
		}
		if (GeneralUtils.isEmpty(commentText)) {
			GeneralUtils.showErrorTip(this, R.string.error_comment_input_none);
		} else {
			GeneralUtils.keyBoardHide(this);
			CommentService.getInstance().newComment(DetailActivity.this, gid,
					commentText,replyToUserId);
			commentEditText.setText("");
		}
	}

	/**
	 * Opens the input and the keyboard. The text is prefilled only when a reply target is set and
	 * that user is cached. The cursor is placed after the prefix so that typing continues the
	 * reply.
	 */
	private void showAddCommentView() {
		commentView.setVisibility(View.VISIBLE);
		GeneralUtils.keyBoardShow(DetailActivity.this);
		if (!GeneralUtils.isEmpty(replyToUserId)) {
			UserModel userModel = UserData.getInstance().getUser(replyToUserId);
			if (userModel != null) {
				replyText="回复" + userModel.getNickname() + ":";
				commentEditText
						.setText(replyText);
				commentEditText
						.setSelection(replyText.length());
			}
		}

	}

	/**
	 * Resets the reply target so that the next plain add-comment is not sent as a reply.
	 */
	private void hideAddCommentView() {
		GeneralUtils.keyBoardHide(DetailActivity.this);
		replyToUserId = 0;
		commentView.setVisibility(View.GONE);
	}

	private void hideImpressPanel() {
		panelImpress.setVisibility(View.GONE);
		panelImpress.setAnimation(AnimationUtils.loadAnimation(this, R.anim.hide_alpha));
	}

	/**
	 * Needs both a chosen impression and a cached order, and shows an error tip for whichever is
	 * missing. The panel is hidden only when the request is actually sent.
	 */
	private void submitImpress() {
		if (GeneralUtils.isEmpty(impress)) {
			GeneralUtils.showErrorTip(DetailActivity.this, R.string.error_no_impress);
		} else {
			OrderModel orderModel = OrderData.getInstance().getOrder(gid);
			if (orderModel == null) {
				GeneralUtils.showErrorTip(DetailActivity.this, R.string.error_order_no_exist);
			} else {
				hideImpressPanel();
				ImpressService.getInstance().addImpress(DetailActivity.this, orderModel.getOid(), impress);
			}
		}
	}

	/** 点击操作 END **/
	/** 出价 **/
	// 出价
	@ViewInject(R.id.lable_top)
	View lableTop;
	@ViewInject(R.id.lable_bottom)
	LinearLayout lableBottom;
	/**
	 * The bid panel. showBuyerList refills it only while it is shown, so the figures in an open
	 * panel follow each refresh.
	 */
	@ViewInject(R.id.lable_offer)
	RelativeLayout lableOffer;
	// 出价信息
	@ViewInject(R.id.offer_times)
	TextView lableOfferTimesView;
	@ViewInject(R.id.highest_price)
	TextView lableHighestPriceView;
	@ViewInject(R.id.need_offer_price)
	TextView lableNeedPriceView;
	@ViewInject(R.id.my_price)
	EditText lableMyOfferView;
	// 面板显示
	@ViewInject(R.id.panel_impress)
	RelativeLayout panelImpress;
	/**
	 * Tapping this dimmed area above the impression panel closes it.
	 */
	@ViewInject(R.id.panel_impress_top)
	View panelTop;
	@ViewInject(R.id.panel_impress_bottom)
	LinearLayout panelBottom;

	/**
	 * Adds addNum (+1, -1, or 0 for a plain redraw) to the cached follow count string. It writes
	 * the result back into the goods model and the view. A result of 0 or below becomes "0", so
	 * "0" with -1 stays "0". The icon reflects whether gid is in the cached follow set. The option
	 * grid adapter is refreshed when one exists.
	 */
	private void changeFollowState(int addNum) {
		GoodsModel goodsModel = GoodsData.getInstance().getGoods(gid);
		int count = Integer.valueOf(goodsModel.getFollowCount());
		count += addNum;
		String countNum = "0";
		if (count > 0) {
			countNum = String.valueOf(count);
		}
		goodsModel.setData(GoodsConst.DATA_FOLLOW_COUNT, countNum);
		followCount.setText(countNum);
		if (GoodsFollowData.getInstance().getData() != null && GoodsFollowData.getInstance().getData().getFollowGoods().contains(goodsModel.getGid())) {
			followButton.setImageResource(R.drawable.goods_follow_focus);
		} else {
			followButton.setImageResource(R.drawable.goods_follow);
		}
		if (settingOptionAdapter != null) {
			settingOptionAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Called after the state text is set, both from showBuyerList and from the CMD_CANCLE reply.
	 */
	private void goodStateExplain(GoodsModel goodsModel) {
		// Only STATE_FAIL and STATE_UNDO set the explanation. Other states leave the view as it was.
		switch (goodsModel.getState()) {
		case GoodsConst.STATE_FAIL:
			goodStateExplain.setText(getResources().getString(R.string.goods_state_failed));
			goodStateExplain.setVisibility(View.VISIBLE);
			break;
		case GoodsConst.STATE_UNDO:
			goodStateExplain.setText(getResources().getString(R.string.goods_state_cancle));
			goodStateExplain.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Confirm action of the bid dialog. It closes the dialog, then validates and sends the bid.
	 */
	OnClickListener offerListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			ensureDialog.dismiss();
			submitOffer();
		}
	};

	/** 功能区显示 **/
	SettingOptionAdapter settingOptionAdapter = null;
	/**
	 * Tapping this area above the option grid closes the grid, as the cancel button does.
	 */
	@ViewInject(R.id.detail_function_top)
	View functionTop;
	@ViewInject(R.id.detail_function_middle)
	GridView functionOptionsGridView;
	@ViewInject(R.id.detail_function_bottom)
	LinearLayout functionBottom;
	@ViewInject(R.id.detail_function_lable)
	RelativeLayout functionRelativeLayout;
	/**
	 * Each grid item is a map, and its OPTION_ID value picks the action. The panel is closed
	 * before the action runs. Items without OPTION_ID, or with an id matched by no case, do
	 * nothing.
	 */
	AdapterView.OnItemClickListener functionOnItemClickListener = new AdapterView.OnItemClickListener() {

		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Map<String, Integer> option = (HashMap<String, Integer>) settingOptionAdapter.getItem(position);
			if (option != null && option.containsKey(SettingOptionConfig.OPTION_ID)) {
				// 关闭面板
				hideFunctionLable();
				switch (option.get(SettingOptionConfig.OPTION_ID)) {
				case SettingOptionConfig.OPTION_REPORT:
					// 举报
					Intent intent = new Intent(DetailActivity.this, FeedbackActivity.class);
					intent.putExtra(FeedbackConst.PARAM_TYPE, FeedbackConst.TYPE_REPORT_GOODS);
					intent.putExtra(FeedbackConst.PARAM_TARGET, gid);
					startActivity(intent);
					break;
				case SettingOptionConfig.OPTION_FOLLOW:
					// 收藏
					GoodsFollowService.getInstance().changeFollowState(DetailActivity.this, gid);
					break;
				case SettingOptionConfig.OPTION_WX_SEND_TO_FRIEND:
					// 分享朋友圈
					WXUtils.shareToWXFriend(DetailActivity.this, gid, true);
					break;
				case SettingOptionConfig.OPTION_WX_SHARE:
					// 分享好友
					WXUtils.shareToWXFriend(DetailActivity.this, gid, false);
					break;
				case SettingOptionConfig.OPTION_COPY_LINK:
					// 复制链接
					ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					clipboardManager.setPrimaryClip(ClipData.newPlainText("", GeneralUtils.getDetailUrl(gid)));
					GeneralUtils.showErrorTip(DetailActivity.this, R.string.tip_copyed);
					break;
				}
			}

		}
	};

	private void hideFunctionLable() {
		functionRelativeLayout.setVisibility(View.GONE);
		functionRelativeLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.hide_alpha));
	}

	/**
	 * isShare picks the share list for the share button and the function list for the settings
	 * button. An empty list opens nothing. A single adapter is reused, given the chosen list and
	 * gid, and reattached each time.
	 */
	private void showFunctionLable(boolean isShare) {
		List<Map<String, Integer>> detailFunctionOptionList = null;
		if (isShare) {
			detailFunctionOptionList = SettingOptionConfig.detailShareOptions;
		} else {
			detailFunctionOptionList = SettingOptionConfig.detailFunctionOptions;
		}
		if (detailFunctionOptionList.size() == 0) {
			return;
		}
		if (settingOptionAdapter == null) {
			settingOptionAdapter = new SettingOptionAdapter(this);
		}
		settingOptionAdapter.setData(detailFunctionOptionList);
		settingOptionAdapter.setGid(gid);
		functionOptionsGridView.setAdapter(settingOptionAdapter);
		functionOptionsGridView.setOnItemClickListener(functionOnItemClickListener);
		functionRelativeLayout.setVisibility(View.VISIBLE);
		functionBottom.setAnimation(AnimationUtils.loadAnimation(this, R.anim.show_translate_from_bottom));
		functionTop.setAnimation(AnimationUtils.loadAnimation(this, R.anim.show_alpha));

	}

	/** 功能区显示 END **/
	/** 返回 **/
	@Override
	public void onBackPressed() {
		// Back closes the big image viewer first, and only closes the screen when the viewer is
		// not shown.
		if (bigImageLayout.isShown()) {
			hideBigImages();
		} else {
			finish();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Removing the callbacks stops the periodic background refresh once the screen closes, and
		// cancelling stops the countdown's reload.
		freshHandler.removeCallbacks(runnable);
		if (timeCount != null) {
			timeCount.cancel();
		}
	}

	/** 返回 END **/

	/** 显示大图 **/
	void hideBigImages() {
		// Hides the viewer while it shrinks to nothing around its centre over 500 ms.
		bigImageLayout.setVisibility(View.GONE);
		Animation animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(500);
		bigImageLayout.setAnimation(animation);
	}

	/**
	 * The fragment list is replaced on each call, even when the method returns early for an item
	 * with no images. The early return checks getImages, while pages and dots are built from
	 * getImageOriginal.
	 */
	void showBigImages() {
		bigFragmentList = new ArrayList<FragmentBigImageView>();
		GoodsModel goodsModel = GoodsData.getInstance().getGoods(gid);
		if (goodsModel.getImages().size() == 0) {
			return;
		}
		bigImageLayout.setVisibility(View.VISIBLE);
		Animation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(500);
		bigImageLayout.setAnimation(animation);
		List<String> originalImages = goodsModel.getImageOriginal();
		bigImageSlidingPoinView.setSliding(originalImages.size());
		for (int i = 0; i < originalImages.size(); i++) {
			FragmentBigImageView fragmentImageView = new FragmentBigImageView();
			fragmentImageView.setUrl(originalImages.get(i));
			bigFragmentList.add(fragmentImageView);
		}

		// A new adapter is set on each opening. POSITION_NONE tells the pager to treat every page
		// as changed whenever the adapter is notified.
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
				return POSITION_NONE;
			}

		});
		bigImageViewPager.setCurrentItem(currentSelectedImage);
		bigImageViewPager.setOnTouchListener(onBigViewPagerOnTouchListener);
		bigImageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				bigImageSlidingPoinView.changePoint(position);
			}
		});

	}

	/** 显示大图 END **/
	/** 显示评论 **/
	private void showComments() {
		// An empty set returns before touching the adapter, so any earlier list stays shown. The
		// list takes focus only when the screen was opened from a comment push.
		Set<CommentModel> commensSet = CommentData.getInstance().getComments(gid);
		if (commensSet.size() == 0) {
			return;
		}
		if (commentAdapter == null) {
			commentAdapter = new CommentAdapter(this);
		}
		commentAdapter.setData(commensSet);
		commentListView.setAdapter(commentAdapter);
		commentListView.setFocusable(showComments);
		commentListView.setOnItemClickListener(commentItemClick);
		commentAdapter.notifyDataSetChanged();
	}

	/** 显示评论 END **/

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code but RESULT_CANCELED triggers these actions. Payment and express results
		// close the screen; every refund result redraws the refund panel.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case REQUEST_CODE_PAY:
				finish();
				break;
			case REQUEST_CODE_EXPRESS:
				finish();
				break;
			case REQUEST_CODE_REFUND:
			case REQUEST_CODE_REFUND_SHOW_REFUSE:
			case REQUEST_CODE_SELLER_CHECK_REFUND:
			case REQUEST_CODE_APPEAL_REFUND:
				showRefund();
				break;
			// A login refetches the goods detail.
			case AuctionBaseConst.REQUEST_LOGIN:
				GoodsService.getInstance().getGoodsDetail(DetailActivity.this, gid);
				break;
			default:
				break;
			}
		}
	}

	/** 显示产品详细信息 **/
	private void showDetail() {
		// Returns silently while the item is not cached. onCreate calls it with cached data before
		// the network fetch, and push-opened screens call it again on each CMD_DETAIL reply.
		GoodsModel goodsModel = GoodsData.getInstance().getGoods(gid);
		if (goodsModel == null) {
			return;
		}
		goodsTopTitle.setText(goodsModel.getTitle());
		goodsAbout.setText(goodsModel.getAbout());
		if (GoodsConst.POSTAGE_TRUE == (goodsModel.getPostage())) {
			postage.setVisibility(View.VISIBLE);
		}
		slidingPointView.setSliding(goodsModel.getImages().size());
		// A redraw (screens opened by a push redraw on every detail reply) starts the pages anew.
		fragmentList.clear();

		// Middle-size URLs are read at the indices of getImages. An item without images gets one
		// blank page, so the pager is never empty.
		if (goodsModel.getImages().size() > 0) {
			for (int i = 0; i < goodsModel.getImages().size(); i++) {
				FragmentImageView fragmentImageView = new FragmentImageView();
				fragmentImageView.setUrl(goodsModel.getImageMiddle().get(i));
				fragmentList.add(fragmentImageView);
			}
		} else {
			FragmentImageView fragmentImageView = new FragmentImageView();
			fragmentList.add(fragmentImageView);
		}

		images.setAdapter(new FragmentImagePagerAdapter(getSupportFragmentManager(), fragmentList));
		images.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				currentSelectedImage = position;
				slidingPointView.changePoint(position);
			}
		});
		images.setOnTouchListener(onViewPagerOnTouchListener);
		// The seller's name, area, reputation and icon tap are set only when the seller is in
		// UserData.
		final UserModel seller = UserData.getInstance().getUser(goodsModel.getUserid());
		// The icon is loaded from getUserIcon only when the seller has a non-empty logo, so the
		// default icon stays otherwise.
		if (seller != null && !GeneralUtils.isEmpty(seller.getLogo())) {
			MediaUtils.displayImage(this, userIcon, seller.getUserIcon(), "user");
		}
		// The seller's part stays empty while the seller is not cached.
		if (seller != null) {
			userIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opening the seller's page requires a logged-in user.
					if (AuthUtils.checkLogin(DetailActivity.this)) {
						Intent intent = new Intent(DetailActivity.this, UserActivity.class);
						intent.putExtra(UserConst.USERID, seller.getUserid());
						startActivity(intent);
					}

				}
			});
			username.setText(seller.getNickname());
			// Province name, then "," and the city name, each only when known. Both known gives
			// "P,C", only the city gives ",C", and neither gives "".
			String area = "";
			if (!GeneralUtils.isEmpty(seller.getProvince()) && OtherData.getInstance().getProvinces().containsKey(seller.getProvince())) {
				area += OtherData.getInstance().getProvince(seller.getProvince());
			}
			if (!GeneralUtils.isEmpty(seller.getCity()) && OtherData.getInstance().getCity(seller.getCity()) != null) {
				area += "," + OtherData.getInstance().getCity(seller.getCity());
			}
			userCity.setText(area);
			// ReputationUtils returns a map whose "flag" value and "num" value, parsed as an int,
			// drive the level view.
			Map<String, String> reputationLevel = ReputationUtils.getReputationLevel(seller.getReputation());
			reputationLevelView.setReputation(reputationLevel.get("flag"), Integer.valueOf(reputationLevel.get("num")));
		}
		showBuyerList();
		showComments();
		// With the make-price extra set, a logged-in viewer who is not the seller gets the footer
		// action run at once, which opens the bid panel or the deposit dialog during bidding.
		if (isMakePrice && AuthUtils.checkLogin(this) && (UserData.getInstance().getUserInfo().getUserid() != goodsModel.getUserid())) {
			footerClick();
		}
	}

	/**
	 * The panel is hidden first, so each early return below leaves it hidden. It is shown only for
	 * a logged-in seller or winning buyer of a sold item whose order is paid or in refund and not
	 * yet confirmed as received.
	 */
	private void showRefund() {
		refundLayout.setVisibility(View.GONE);
		UserInfoModel userInfoModel = UserData.getInstance().getUserInfo();
		if (userInfoModel == null) {
			return;
		}
		RefundModel refundModel = GoodsData.getInstance().getRefund(gid);
		GoodsModel goodsModel = GoodsData.getInstance().getGoods(gid);
		OrderModel orderModel = OrderData.getInstance().getOrder(gid);

		if (orderModel == null || GoodsConst.STATE_SUCCESS != goodsModel.getState()
				|| (OrderConst.ORDER_STATE_SUCCESS != orderModel.getState() && OrderConst.ORDER_STATE_REFUND != orderModel.getState())
				|| OrderConst.EXPRESSION_STATE_CONFIRM == orderModel.getExpressionState()) {
			return;
		}
		// The seller sees the panel only when a refund exists. With no appeal it shows only for
		// STATE_BUYER_REFUND, with the detail button. With an appeal it shows the appeal text and
		// no buttons.
		if (userInfoModel.getUserid() == goodsModel.getUserid()) {
			// 卖家
			if (refundModel != null) {
				if (GeneralUtils.isEmpty(refundModel.getAppeal())) {
					if (refundModel.getState() == RefundConst.STATE_BUYER_REFUND) {
						refundLayout.setVisibility(View.VISIBLE);
						refundRightButton.setVisibility(View.VISIBLE);
						refundLeftButton.setVisibility(View.GONE);
						newRefundTip.setVisibility(View.VISIBLE);
						refundTextView.setText(R.string.tip_new_refund);
						refundRightButton.setText(R.string.refund_show_detail);
						refundRightButton.setOnClickListener(showRefundDetailOnclick);
					}
				} else {
					// 申诉显示
					refundLayout.setVisibility(View.VISIBLE);
					refundRightButton.setVisibility(View.GONE);
					refundLeftButton.setVisibility(View.GONE);
					newRefundTip.setVisibility(View.GONE);
					refundTextView.setText(R.string.tip_refund_appeal_processing);
				}
			}
		} else if (userInfoModel.getUserid() == orderModel.getUserid()) {
			// 买家退款相关内容
			if (refundModel == null) {
				// 申请退款
				refundLayout.setVisibility(View.VISIBLE);
				refundRightButton.setVisibility(View.VISIBLE);
				refundLeftButton.setVisibility(View.GONE);
				newRefundTip.setVisibility(View.GONE);
				refundTextView.setText(R.string.tip_buyer_refund);
				refundRightButton.setText(R.string.refund_button);
				refundRightButton.setOnClickListener(refundOnclick);
			} else {
				// 退款按钮隐藏，查看按钮显示
				if (RefundConst.APPEAL_NO == refundModel.getAppeal()) {
					// An empty state means the request is still waiting for the seller, and the
					// timeout state that it waited too long. Any other state is treated as refused.
					if (GeneralUtils.isEmpty(refundModel.getState()) || RefundConst.STATE_REFUND_TIMEOUT == refundModel.getState()) {
						// 退款请求发出
						long difference = DateUtils.getTimeDifference(refundModel.getMtime());
						// The limit is TIMEOUT_REFUND hours written in seconds, e.g. 3 hours gives
						// 60*60*3 = 10800. Past it, the buyer is offered both an appeal and a
						// new refund request.
						if (RefundConst.STATE_REFUND_TIMEOUT == refundModel.getState() || difference > 60 * 60 * RefundConst.TIMEOUT_REFUND) {
							refundLayout.setVisibility(View.VISIBLE);
							refundRightButton.setVisibility(View.VISIBLE);
							refundLeftButton.setVisibility(View.VISIBLE);
							newRefundTip.setVisibility(View.VISIBLE);
							refundTextView.setText(R.string.tip_refund_timeout);
							refundRightButton.setText(R.string.refund_appeal);
							refundLeftButton.setText(R.string.refund_again);
							refundRightButton.setOnClickListener(appealOnclick);
							refundLeftButton.setOnClickListener(refundOnclick);
						} else {
							refundLayout.setVisibility(View.VISIBLE);
							refundRightButton.setVisibility(View.VISIBLE);
							refundLeftButton.setVisibility(View.GONE);
							newRefundTip.setVisibility(View.GONE);
							refundTextView.setText(R.string.refund_processing);
							refundRightButton.setText(R.string.refund_cancle);
							refundRightButton.setOnClickListener(cancleRefundOnclick);
						}
					} else {
						// 请求被拒绝
						refundLayout.setVisibility(View.VISIBLE);
						refundRightButton.setVisibility(View.VISIBLE);
						refundLeftButton.setVisibility(View.GONE);
						newRefundTip.setVisibility(View.VISIBLE);
						refundTextView.setText(R.string.tip_refund_refused);
						refundRightButton.setText(R.string.refund_show_detail);
						refundRightButton.setOnClickListener(showRefuseRefundOnclick);
					}
				} else {
					// 申诉显示
					refundLayout.setVisibility(View.VISIBLE);
					refundRightButton.setVisibility(View.GONE);
					refundLeftButton.setVisibility(View.GONE);
					newRefundTip.setVisibility(View.GONE);
					refundTextView.setText(R.string.tip_refund_appeal_processing);
				}
			}
		}

	}

	/**
	 * The main partial redraw. It sets bid count, follow state, buyer grid, start and highest
	 * price, countdown, state text, footer, the viewer's own price area and shipping. It refills
	 * an open bid panel and finally redraws the refund panel. The detail reply, bid reply and
	 * order replies all come through here.
	 */
	private void showBuyerList() {
		GoodsModel goodsModel = GoodsData.getInstance().getGoods(gid);
		// 出价次数
		buyerCount.setText(goodsModel.getBuyerCount());
		// A change of 0 only redraws the follow count and icon from the cache.
		changeFollowState(0);
		// An empty buyer list leaves the grid with whatever adapter it already had.
		if (goodsModel.getBuyerList().size() > 0) {
			if (buyerAdapter == null) {
				buyerAdapter = new BuyerAdapter(this, gid);
			}
			buyerAdapter.setData(goodsModel.getBuyerList(), GoodsConst.BUYER_LIST_COUNT);
			buyerGridView.setFocusable(false);
			buyerGridView.setAdapter(buyerAdapter);
			buyerAdapter.notifyDataSetChanged();
		}
		// 起拍价
		startPriceTextView.setText(GeneralUtils.formatNum(goodsModel.getStartPrice()));
		// 最高价格
		double currenHighestPrice = goodsModel.getStartPrice();
		if (goodsModel.getHighestPriceUser() > 0) {
			BuyerModel buyerModel = BuyerData.getInstance().getBuyer(gid, goodsModel.getHighestPriceUser());
			if (buyerModel != null) {
				currenHighestPrice = buyerModel.getLastPrice();
			}
		}
		highestPrice.setText(GeneralUtils.formatNum(currenHighestPrice));
		// A redraw replaces the countdown of the one before.
		if (timeCount != null) {
			timeCount.cancel();
		}
		// Only items in progress show remaining time. The ticking countdown starts only when the
		// remaining time is positive and within COUNT_DOWN_TIME_MISSECOND. Otherwise a formatted
		// static time is shown. If 45000 ms falls within that limit, a timer ticking each second
		// starts.
		if (goodsModel.getState() == GoodsConst.STATE_PROCESS) {
			long lastMissecond = GoodsUtils.getLastTimeLong(goodsModel);
			if (lastMissecond > 0 && lastMissecond <= GoodsConst.COUNT_DOWN_TIME_MISSECOND) {
				timeCount = new TimeCount(lastMissecond, 1000);
				timeCount.start();
			} else {
				lastTime.setText(GoodsUtils.getTimeStr(lastMissecond));
			}
		} else {
			lastTime.setText(GoodsConst.PRICE_NONE);
		}
		// 商品状态
		goodState.setText(GoodsUtils.getSimpleGoodsState(goodsModel));
		goodStateExplain(goodsModel);
		showFooterButton();
		// Logged out, the price area shows the my-price label with PRICE_NONE. The seller sees the
		// least price. The highest bidder sees the current-highest text. Others see their own last
		// bid, or 0 if they have none. Shipping info is drawn only for non-sellers.
		if (UserData.getInstance().getUserInfo() == null) {
			changeTextTip.setText(getResources().getString(R.string.my_price));
			changeText.setText(GoodsConst.PRICE_NONE);
		} else {
			if (goodsModel.getUserid() == UserData.getInstance().getUserInfo().getUserid()) {
				changeTextTip.setText(getResources().getString(R.string.least_price));
				changeText.setText(GeneralUtils.formatNum(goodsModel.getLeastPrice()));
			} else if (goodsModel.getHighestPriceUser() == UserData.getInstance().getUserInfo().getUserid()) {
				changeTextTip.setText(getResources().getString(R.string.my_price));
				changeText.setText(getResources().getString(R.string.current_highest));
				showExpression();
			} else {
				changeTextTip.setText(getResources().getString(R.string.my_price));
				double myPrice = 0;
				BuyerModel myBuyer = BuyerData.getInstance().getBuyer(gid, UserData.getInstance().getUserInfo().getUserid());
				if (myBuyer != null) {
					myPrice = myBuyer.getLastPrice();
				}
				changeText.setText(GeneralUtils.formatNum(myPrice));
				showExpression();
			}
		}
		if (lableOffer.isShown()) {
			fillLableOffer();
		}
		showRefund();
	}

	/**
	 * Shows shipping only when an order exists and its express state is not NONE. The platform
	 * name comes from the express config, or the "other" string when the code is unknown. The
	 * layout is never hidden here.
	 */
	void showExpression() {
		OrderModel orderModel = OrderData.getInstance().getOrder(gid);
		if (orderModel != null && orderModel.getExpressionState() != OrderConst.EXPRESSION_STATE_NONE) {
			expressLayout.setVisibility(View.VISIBLE);
			expressNoTextView.setText(orderModel.getExpression());
			if (OrderData.getInstance().getExpressConfig().containsKey(orderModel.getExpressionPlat())) {
				expressPlatTextView.setText(OrderData.getInstance().getExpressConfig(orderModel.getExpressionPlat()));
			} else {
				expressPlatTextView.setText(R.string.other);
			}
		}
	}

	/** 显示产品详细信息 END **/
	/** 底部按钮 **/
	private void showFooterButton() {
		// Clears the footer and adds at most one button. While a buyer refund is pending
		// (STATE_BUYER_REFUND) the footer stays empty. The branches below pick the button from
		// goods state, order and express state, and whether the viewer is seller, highest bidder
		// or order owner.
		footer.removeAllViews();
		GoodsModel goodsModel = GoodsData.getInstance().getGoods(gid);
		UserInfoModel userInfoModel = UserData.getInstance().getUserInfo();
		RefundModel refundModel = GoodsData.getInstance().getRefund(gid);
		if (refundModel != null && refundModel.getState() == RefundConst.STATE_BUYER_REFUND) {
			return;
		}
		switch (goodsModel.getState()) {
		case GoodsConst.STATE_PROCESS:
			// 进行中
			if (userInfoModel != null && goodsModel.getUserid() == userInfoModel.getUserid()) {
				// 卖家，取消拍卖
				addFooterView(R.drawable.btn_green_bkg, R.string.cancle_auction);
			} else {
				// 买家，出价
				addFooterView(R.drawable.btn_orange_bkg, R.string.offer);
			}
			break;
		// Failed, cancelled and closed items share the republish button, which only the seller
		// sees.
		case GoodsConst.STATE_FAIL:
			// 流拍
		case GoodsConst.STATE_UNDO:
			// 已取消
		case GoodsConst.STATE_CLOSE:
			if (userInfoModel != null && userInfoModel.getUserid() == goodsModel.getUserid()) {
				addFooterView(R.drawable.btn_green_bkg, R.string.publish_again);
			}
			break;
		case GoodsConst.STATE_SUCCESS:
			if (userInfoModel != null) {
				OrderModel orderModel = OrderData.getInstance().getOrder(gid);
				if (userInfoModel.getUserid() == goodsModel.getUserid()) {
					// 我是卖家
					if (orderModel != null && OrderConst.ORDER_STATE_SUCCESS == orderModel.getState()) {
						if (orderModel.getExpressionState() == OrderConst.EXPRESSION_STATE_NONE) {
							// 填写快递单号：橙色
							addFooterView(R.drawable.btn_orange_bkg, R.string.expression);
						} else if (OrderConst.EXPRESSION_STATE_EXPRESSED == orderModel.getExpressionState()) {
							// 等待买家确认
							addFooterView(R.drawable.btn_orange_bkg, R.string.goods_state_waiting_confirm);
						}
					} else if (orderModel == null||OrderConst.ORDER_STATE_NONE==orderModel.getState()) {
						// 买家未支付
						addFooterView(R.drawable.btn_orange_bkg, R.string.goods_state_waiting_pay);
					}
				} else if (userInfoModel.getUserid() == goodsModel.getHighestPriceUser()) {
					// 我是买家
					if (orderModel == null || OrderConst.ORDER_STATE_NONE == orderModel.getState()) {
						// 待支付:橙色
						addFooterView(R.drawable.btn_orange_bkg, R.string.pay);
					} else if (OrderConst.ORDER_STATE_SUCCESS == orderModel.getState() && orderModel.getExpressionState() == OrderConst.EXPRESSION_STATE_NONE) {
						// 已支付:橙色(提醒卖家发货)
						addFooterView(R.drawable.btn_orange_bkg, R.string.goods_state_remind_express);
					} else if (OrderConst.ORDER_STATE_SUCCESS == orderModel.getState() && OrderConst.EXPRESSION_STATE_EXPRESSED == orderModel.getExpressionState()) {
						// 已有快递单号：绿色
						addFooterView(R.drawable.btn_green_bkg, R.string.confirm);
					}

				}
			}
			break;
		// In the rating stage each side gets the evaluate button until the order holds its
		// impression. The seller checks IMPRESS_TO_BUYER and the buyer checks IMPRESS_TO_SELLER.
		case GoodsConst.STATE_FINISH:
			// 评价阶段
			OrderModel order = OrderData.getInstance().getOrder(gid);
			if (userInfoModel != null && order != null) {
				if (userInfoModel.getUserid() == goodsModel.getUserid()&&order.getData(OrderConst.IMPRESS_TO_BUYER) == null) {
					// 我是卖家
					addFooterView(R.drawable.btn_green_bkg, R.string.evaluate);
				} else if (userInfoModel.getUserid() == order.getUserid()&&order.getData(OrderConst.IMPRESS_TO_SELLER) == null) {
					// 我是买家
					addFooterView(R.drawable.btn_green_bkg, R.string.evaluate);
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Fills the footer with a centred text on the given background. The TextView has no listener
	 * of its own, since taps reach the footer's detail_bottom handler.
	 */
	private void addFooterView(int backgroudId, int stringId) {
		TextView textView = new TextView(this);
		LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		textView.setGravity(Gravity.CENTER);
		textView.setBackgroundResource(backgroudId);
		textView.setTextColor(getResources().getColor(R.color.color_white));
		textView.setText(stringId);
		textView.setTextSize(20);
		footer.addView(textView, layoutParams);
	}

	/**
	 * Does nothing unless checkLogin passes. Each branch mirrors a button that showFooterButton
	 * can draw, so the two must change together. Cases where showFooterButton draws only a status
	 * text, such as waiting for payment, fall through with no action.
	 */
	private void footerClick() {
		if (AuthUtils.checkLogin(this)) {
			GoodsModel goodsModel = GoodsData.getInstance().getGoods(gid);
			UserInfoModel userInfoModel = UserData.getInstance().getUserInfo();
			OrderModel orderModel = null;
			switch (goodsModel.getState()) {
			case GoodsConst.STATE_PROCESS:
				// 进行中
				if (userInfoModel != null && goodsModel.getUserid() == userInfoModel.getUserid()) {
					// The seller gets the stronger warning when someone has already bid and the
					// lighter one otherwise. Both confirm through cancleAuctionListener.
					if (!GeneralUtils.isEmpty(goodsModel.getHighestPriceUser())) {
						ensureDialog(R.string.cancle_auction_tip, R.string.ensure, R.string.cancle, cancleAuctionListener, null);
					} else {
						ensureDialog(R.string.cancle_auction_light_tip, R.string.ensure, R.string.cancle, cancleAuctionListener, null);
					}
				} else {
					// 买家，出价
					if (!UserData.getInstance().getWallet().has(WalletConst.DEPOSIT)) {
						// 未交保证金
						ensureDialog(R.string.deposit_tip, R.string.ensure, R.string.cancle, payDepositListener, null);
					} else {
						lableOffer.setVisibility(View.VISIBLE);
						lableTop.setAnimation(AnimationUtils.loadAnimation(this, R.anim.show_alpha));
						lableBottom.setAnimation(AnimationUtils.loadAnimation(this, R.anim.show_translate_from_bottom));
						fillLableOffer();
					}
				}
				break;
			case GoodsConst.STATE_UNDO:
				// 已取消
			case GoodsConst.STATE_CLOSE:
			// Failed, cancelled and closed items let the seller republish through
			// NewAutionActivity with the same gid.
			case GoodsConst.STATE_FAIL:
				// 流拍
				if (userInfoModel != null && userInfoModel.getUserid() == goodsModel.getUserid()) {
					Intent newAuctionIntent = new Intent(DetailActivity.this, NewAutionActivity.class);
					newAuctionIntent.putExtra(GoodsConst.GID, gid);
					startActivity(newAuctionIntent);
				}
				break;
			case GoodsConst.STATE_SUCCESS:
				orderModel = OrderData.getInstance().getOrder(gid);
				if (userInfoModel.getUserid() == goodsModel.getUserid()) {
					// 我是卖家(填写快递单号)
					if (orderModel != null && OrderConst.ORDER_STATE_SUCCESS == orderModel.getState()) {
						if (orderModel.getExpressionState() == OrderConst.EXPRESSION_STATE_NONE) {
							// 填写快递单号
							Intent intent = new Intent(this, ExpressActivity.class);
							intent.putExtra(GoodsConst.GID, gid);
							startActivityForResult(intent, REQUEST_CODE_EXPRESS);
						}
					}
				} else if (userInfoModel.getUserid() == goodsModel.getHighestPriceUser()) {
					// 我是买家(去支付、提醒卖家发货和确认收货)
					if (orderModel == null || OrderConst.ORDER_STATE_NONE == orderModel.getState()) {
						// 待支付:
						Intent intent = new Intent(this, OrderActivity.class);
						intent.putExtra(GoodsConst.GID, gid);
						startActivityForResult(intent, REQUEST_CODE_PAY);
					} else if (OrderConst.ORDER_STATE_SUCCESS == orderModel.getState() && orderModel.getExpressionState() == OrderConst.EXPRESSION_STATE_NONE) {
						// 已支付:
						// (提醒卖家发货)
						if (orderModel.getData(OrderConst.REMIND_EXPRESS) != null) {
							GeneralUtils.showErrorTip(this, R.string.error_remint_once);
						} else if (DateUtils.getTimeDifference(orderModel.getMtime()) < 60 * 60 * 24) {
							GeneralUtils.showErrorTip(this, R.string.error_remind_later);
						} else {
							OrderService.getInstance().remindExpress(this, orderModel.getOid());
						}
					} else if (OrderConst.ORDER_STATE_SUCCESS == orderModel.getState()) {
						// 已有快递单号：确认收货
						ensureDialog(R.string.express_confirm_tip, R.string.ensure, R.string.cancle, confirmExpressListener, null);
					}
				}
				break;
			case GoodsConst.STATE_FINISH:
				// 评价
				OrderModel order = OrderData.getInstance().getOrder(gid);
				// Opens the impression panel only for a side that has not yet rated, with the same
				// test showFooterButton uses.
				if (userInfoModel != null
						&& order != null
						&& ((userInfoModel.getUserid() == goodsModel.getUserid() && order.getData(OrderConst.IMPRESS_TO_BUYER) == null) || (userInfoModel
								.getUserid() == order.getUserid() && order.getData(OrderConst.IMPRESS_TO_SELLER) == null))) {
					// 评价
					panelImpress.setVisibility(View.VISIBLE);
					panelBottom.setAnimation(AnimationUtils.loadAnimation(this, R.anim.show_translate_from_bottom));
					panelTop.setAnimation(AnimationUtils.loadAnimation(this, R.anim.show_alpha));
				}
				break;
			default:
				break;
			}
		}
	}

	/** 底部按钮 END **/
	/** 出价 **/
	private void fillLableOffer() {
		// Reads the logged-in user's id, so it runs only after a login check. The next offer
		// number is the viewer's earlier bid count plus one, so a first bid shows 1.
		GoodsModel goodsModel = GoodsData.getInstance().getGoods(gid);

		int offerTimes;
		BuyerModel myBuyer = BuyerData.getInstance().getBuyer(gid, UserData.getInstance().getUserInfo().getUserid());
		if (myBuyer == null) {
			offerTimes = 1;
		} else {
			offerTimes = myBuyer.getTimes() + 1;
		}

		double currentHighestPrice = 0;
		double needOffer = 0;
		if (goodsModel.getHighestPriceUser() > 0) {
			BuyerModel highestBuyer = BuyerData.getInstance().getBuyer(gid, goodsModel.getHighestPriceUser());
			currentHighestPrice = highestBuyer != null ? highestBuyer.getLastPrice() : goodsModel.getStartPrice();
			// Minimum bid is the current highest plus the step, e.g. highest 100 and step 10 give
			// 110. With no bids the minimum is the start price, and "highest" stays 0. A highest
			// bidder not cached counts as the start price, as in showBuyerList.
			needOffer += (goodsModel.getStep() + currentHighestPrice);
		} else {
			needOffer += goodsModel.getStartPrice();
		}
		lableOfferTimesView.setText(String.valueOf(offerTimes));
		lableHighestPriceView.setText(GeneralUtils.formatNum(currentHighestPrice));
		lableNeedPriceView.setText(GeneralUtils.formatNum(needOffer));
		// The input is prefilled with the minimum cast to int. A minimum of 110.0 shows as 110.
		lableMyOfferView.setText(String.valueOf((int) needOffer));

	}

	/**
	 * Empty input counts as 0. The minimum is recomputed from the cache rather than read from the
	 * panel. needPrice is an int, so += truncates: 100.5 + 10 makes 110. When the highest bidder
	 * is not cached, needPrice stays 0.
	 */
	private void submitOffer() {
		double myPrice = 0;
		String newPrice = lableMyOfferView.getText().toString();
		if (!"".equals(newPrice)) {
			myPrice = Double.valueOf(newPrice);
		}
		GoodsModel goodsModel = GoodsData.getInstance().getGoods(gid);
		int needPrice = 0;
		if (goodsModel.getHighestPriceUser() > 0) {
			BuyerModel buyerModel = BuyerData.getInstance().getBuyer(gid, goodsModel.getHighestPriceUser());
			if (buyerModel != null) {
				needPrice += (buyerModel.getLastPrice() + goodsModel.getStep());
			}
		} else {
			needPrice += goodsModel.getStartPrice();
		}

		if (myPrice < needPrice) {
			GeneralUtils.showErrorTip(this, R.string.error_offer_low_price);
		} else {
			// Sends the bid. The CMD_NEW reply closes the panel and redraws the bid area.
			LogService.getInstance().newGoodsLog(this, gid, myPrice);
		}
	}

	/** 出价 END **/
	TimeCount timeCount = null;

	/**
	 * 根据服务返回更新界面
	 */
	@Override
	public void UpdateUI(AuctionBaseEnum service, Object cmd) {
		// Dispatches each service reply by service, casting cmd to that service's enum. Each case
		// redraws only what its request can have changed.
		switch (service) {
		case SERVICE_GOODS:
			switch ((GoodsEnum) cmd) {
			case CMD_DETAIL:
				// Screens opened from a push ("type" extra) redraw the whole detail. Others
				// refresh only the bid area and comments. Both end the pull-to-refresh.
				if (isXGPush) {
					showDetail();
					pullToRefreshScrollView.onRefreshComplete();
				} else {
					showBuyerList();
					showComments();
					pullToRefreshScrollView.onRefreshComplete();
					// For comment pushes, scrolls to the comment list's top after the refresh.
					if (showComments) {
						LogUtils.e("commentListView top  " + commentListView.getTop());
						middle.scrollTo(0, commentListView.getTop());
					}
				}
				break;
			// 取消拍卖
			case CMD_CANCLE:
				// Reads the goods state already stored by the cancel reply and redraws only the
				// state text, time text and footer.
				GeneralUtils.showErrorTip(this, R.string.tip_cancle_goods);
				GoodsModel goodsModel = GoodsData.getInstance().getGoods(gid);
				LogUtils.e(goodsModel.toString());
				goodState.setText(GoodsUtils.getSimpleGoodsState(goodsModel));
				goodStateExplain(goodsModel);
				lastTime.setText(GoodsConst.PRICE_NONE);
				showFooterButton();
				break;
			default:
				break;
			}
			break;
		case SERVICE_GOODS_FOLLOW:
			switch ((GoodsFollowEnum) cmd) {
			// Follow removal and addition adjust the shown count by -1 or +1 and redraw the icon.
			case CMD_DELETE:
				GeneralUtils.showErrorTip(this, R.string.tip_goods_cancle_follow_success);
				changeFollowState(-1);
				break;
			case CMD_ADD:
				GeneralUtils.showErrorTip(this, R.string.tip_goods_follow_success);
				changeFollowState(1);
				break;
			default:
				break;
			}
			break;
		case SERVICE_GOODS_LOG:
			switch ((LogEnum) cmd) {
			case CMD_NEW:
				GeneralUtils.showErrorTip(this, R.string.tip_new_price);
				lableOffer.setVisibility(View.GONE);
				lableOffer.setAnimation(AnimationUtils.loadAnimation(this, R.anim.hide_alpha));
				GoodsFollowModel goodsFollowModel = GoodsFollowData.getInstance().getData();
				// A successful bid also adds gid to the cached follow set, if one is loaded, so the
				// follow icon shows as followed.
				if (goodsFollowModel != null) {
					goodsFollowModel.addFollowGoods(gid);
				}
				showBuyerList();
				break;
			default:
				break;
			}
			break;
		case SERVICE_ORDER:
			switch ((OrderEnum) cmd) {
			case CMD_ORDER_CONFIRM:
				// 确认成功
				GeneralUtils.showErrorTip(this, R.string.tip_confirm_success);
				// Confirm and remind replies both go through showBuyerList, which also redraws the
				// footer and the refund panel.
				showBuyerList();
				break;
			case CMD_REMIND_EXPRESS:
				// 提醒发货成功
				GeneralUtils.showErrorTip(this, R.string.tip_remind_express);
				showBuyerList();
				break;
			case CMD_CANCLE_REFUND:
				// 取消退款成功
				GeneralUtils.showErrorTip(this, R.string.tip_refund_cancle_success);
				showRefund();
				break;
			default:
				break;
			}
			break;
		case SERVICE_IMPRESS:
			// 添加评价返回
			GeneralUtils.showErrorTip(this, R.string.tip_impress_success);
			// Only the footer is redrawn after rating, so the evaluate button reflects the cached
			// order's impression data.
			showFooterButton();
			break;
		case SERVICE_COMMENT:
			switch ((CommentEnum) cmd) {
			case CMD_ADD:
				// 新增评论成功
				GeneralUtils.showErrorTip(this, R.string.tip_new_comment);
				hideAddCommentView();
				showComments();
				replyToUserId = 0;
				// Posting a comment also marks the goods as followed locally and raises the shown
				// follow count by one, unless it was followed already or no follow set is loaded.
				GoodsFollowModel goodsFollowModel = GoodsFollowData.getInstance().getData();
				int newFollow = goodsFollowModel == null || goodsFollowModel.getFollowGoods().contains(gid) ? 0 : 1;
				if (goodsFollowModel != null) {
					goodsFollowModel.addFollowGoods(gid);
				}
				changeFollowState(newFollow);
				break;
			// Reply to a pull-up for more comments. It redraws the list and ends the refresh.
			case CMD_GET:
				showComments();
				pullToRefreshScrollView.onRefreshComplete();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		ViewUtils.inject(this);
		// 40 pixels are taken from the screen width, and the image area is made square from the
		// rest.
		int width = getResources().getDisplayMetrics().widthPixels - 40;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
		imageContainer.setLayoutParams(params);
		/** 处理无敌下拉刷新 **/
		pullToRefreshScrollView.setMode(Mode.BOTH);// 设置可以上下拉刷新
		// getLoadingLayoutProxy(false, true) gives the end (pull-up) labels. Pull down refetches
		// the detail and pull up loads more comments.
		pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.up_to_get_more));
		pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.get_more_tip));
		pullToRefreshScrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				GoodsService.getInstance().getGoodsDetail(DetailActivity.this, gid);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				CommentService.getInstance().getMoreComments(DetailActivity.this, gid);
			}
		});
		middle = pullToRefreshScrollView.getRefreshableView();
		// A finger moving up (oldY 500, now 480: 20 > 0) hides the footer, and a finger moving
		// down shows it. oldY is updated on every move, so each step is judged on its own.
		// Returning false keeps normal scrolling.
		middle.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					oldY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					if (oldY - event.getY() > 0 && footer.isShown()) {
						// 下拉时隐藏
						footer.setVisibility(View.GONE);
					} else if (oldY - event.getY() < 0 && !footer.isShown()) {
						// 上滚时显示
						footer.setVisibility(View.VISIBLE);
					}
					oldY = event.getY();
					break;

				default:
					break;
				}
				return false;
			}
		});
		// /处理无敌下拉刷新结束

		Intent intent = getIntent();
		// A missing gid reads as 0 and closes the screen further down.
		gid = intent.getExtras().getInt(GoodsConst.GID);
		if (intent.getExtras().containsKey("type")) {
			isXGPush = true;
			String pushType = intent.getExtras().getString("type");
			// A "comment" push also scrolls to the comments after each detail reply and makes the
			// comment list focusable.
			if ("comment".equals(pushType)) {
				showComments = true;
			}
		}
		if (intent.getExtras().containsKey(AuctionBaseConst.MAKE_PRICE)) {
			isMakePrice = intent.getExtras().getBoolean(AuctionBaseConst.MAKE_PRICE);
		}
		// Must exist before showDetail, which clears it.
		fragmentList = new ArrayList<FragmentImageView>();
		// Draws any cached data at once, before the network reply arrives.
		showDetail();
		if (gid > 0) {
			// 网络加载
			GoodsService.getInstance().getGoodsDetail(this, gid);
		} else {
			finish();
		}
		// The runnable reposts itself, so the background refresh repeats every
		// TIME_REFRESH_MISSECOND until its callbacks are removed. onResume posts it first.
		runnable = new Runnable() {

			@Override
			public void run() {
				GoodsService.getInstance().getGoodsDetailBackGround(DetailActivity.this, gid);
				freshHandler.postDelayed(this, GoodsConst.TIME_REFRESH_MISSECOND);
			}
		};
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paused screens stop polling. onResume, which follows onCreate and onRestart, posts it again.
		freshHandler.removeCallbacks(runnable);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first background refresh comes one TIME_REFRESH_MISSECOND after resuming, not at
		// once.
		freshHandler.postDelayed(runnable, GoodsConst.TIME_REFRESH_MISSECOND);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onRequestFail() {
		super.onRequestFail();
		// A failed request still ends the pull-to-refresh spinner so it does not keep spinning.
		pullToRefreshScrollView.onRefreshComplete();
	}

	// 时间倒数
	class TimeCount extends CountDownTimer {
		/**
		 * Counts down the final seconds shown in lastTime. showBuyerList creates and starts it,
		 * and finish or the next redraw cancels it.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			// 参数依次为总时长,和计时的时间间隔
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// 计时完毕时触发
			timeCount.cancel();
			// After the countdown ends, the item's new state is fetched in the background and
			// arrives through UpdateUI.
			GoodsService.getInstance().getGoodsDetailBackGround(DetailActivity.this, gid);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 计时过程显示
			String lastTimeStr = millisUntilFinished / 1000 + "秒";
			// Whole seconds by integer division. 9500 ms left shows "9秒".
			lastTime.setText(lastTimeStr);
		}
	}
}
