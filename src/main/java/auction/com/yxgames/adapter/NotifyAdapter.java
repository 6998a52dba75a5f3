/*
 * Binds each trade notification into a list row: a title picked from the notification's role type
 * and the state in its order, goods or refund payload, the creation time, an optional order number
 * and express block, and the goods' picture, description and top bid from the GoodsData and
 * BuyerData caches. getConvertViewId names the row layout, and getNewHolder gives a ViewHolder
 * whose injected views loadData fills for each position. The goods id taken from the payload ties
 * it all together: it keys the order, goods and buyer lookups and is handed to the detail screen.
 * The chat button opens ChatActivity with the other party, chosen by the notification type.
 */
package auction.com.yxgames.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import auction.com.yxgames.auction.ChatActivity;
import auction.com.yxgames.auction.DetailActivity;
import auction.com.yxgames.constant.GoodsConst;
import auction.com.yxgames.constant.OrderConst;
import auction.com.yxgames.constant.RefundConst;
import auction.com.yxgames.constant.UserConst;
import auction.com.yxgames.data.BuyerData;
import auction.com.yxgames.data.GoodsData;
import auction.com.yxgames.data.OrderData;
import auction.com.yxgames.model.BuyerModel;
import auction.com.yxgames.model.GoodsModel;
import auction.com.yxgames.model.NotifyModel;
import auction.com.yxgames.model.OrderModel;
import auction.com.yxgames.util.GeneralUtils;
import auction.com.yxgames.util.MediaUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.yxgames.auction.R;

import java.util.HashMap;
import java.util.Map;

public class NotifyAdapter extends AuctionBaseAdapter {

	public NotifyAdapter(Context context) {
		super(context);
	}

	@Override
	public int getConvertViewId() {
		return R.layout.item_goods_notify;
	}

	@Override
	public AuctionBaseHolder getNewHolder() {
		return new ViewHolder();
	}

	/**
	 * Holds one row's views, injected by the xUtils ViewInject annotations from the ids named in
	 * item_goods_notify; loadData runs again whenever the row is rebound to another notification.
	 */
	class ViewHolder extends AuctionBaseHolder<NotifyModel> {

		@ViewInject(R.id.notify_title)
		TextView notifyTitleTextView;

		@ViewInject(R.id.notify_time)
		TextView notifyTimeTextView;

		@ViewInject(R.id.order_info)
		LinearLayout orderInfoLayout;

		@ViewInject(R.id.order_no)
		TextView orderNoTextView;

		@ViewInject(R.id.expression)
		LinearLayout expressionLayout;

		@ViewInject(R.id.express_no)
		TextView expressNoTextView;

		@ViewInject(R.id.express_plat)
		TextView expressPlatTextView;

		@ViewInject(R.id.goods_image)
		ImageView goodsImageView;

		@ViewInject(R.id.goods_about)
		TextView goodsAboutTextView;

		@ViewInject(R.id.goods_price)
		TextView goodsPriceTextView;

		@ViewInject(R.id.chat_layout)
		LinearLayout chatLayout;

		@ViewInject(R.id.chat)
		ImageView chatButton;

		@ViewInject(R.id.detail_btn)
		LinearLayout checkDetailButton;

		@Override
		public void setLayoutParams() {

		}

		@Override
		public void loadData(final NotifyModel notifyModel, int position) {
			// The title is worked out first because getNotifyTitleResId also shows or hides
			// chatLayout as a side effect of the state it matches.
			notifyTitleTextView.setText(getNotifyTitleResId(notifyModel));
			// The same 16-character trim of ctime is used for rows in SystemNotifyAdapter.
			notifyTimeTextView.setText(GeneralUtils.substr(
					notifyModel.getCtime(), 16, false));
			final GoodsModel goodsModel;
			// gid stays 0 when the payload has none of the three keys, so the goods lookup runs
			// with 0 and the detail button passes 0.
			int gid = 0;

			// Order and express info show only for a payload that has them, not from a recycled row.
			orderInfoLayout.setVisibility(View.GONE);
			expressionLayout.setVisibility(View.GONE);
			// Payload keys are tried as order, then goods, then refund; the first one present
			// supplies the gid, and the later ones are ignored.
			if (notifyModel.hasKey(OrderConst.BASENAME)) {
				// Order payloads mix value types, so the map is read as Object values: GID is cast
				// to Integer and OID to String.
				Map<String, Object> notifyMap = (HashMap<String, Object>) notifyModel
						.getNotify(OrderConst.BASENAME);
				gid = (Integer) notifyMap.get(OrderConst.GID);
				if (notifyMap.containsKey(OrderConst.OID)) {
					orderInfoLayout.setVisibility(View.VISIBLE);
					orderNoTextView.setText((String) notifyMap
							.get(OrderConst.OID));
				}
				// Compares references with the boxed EXPRESSION_STATE_EXPRESSED. It matches because
				// small boxed Integer values come from the shared cache.
				if (notifyMap.containsKey(OrderConst.EXPRESSION_STATE)
						&& Integer.valueOf(OrderConst.EXPRESSION_STATE_EXPRESSED) == notifyMap
								.get(OrderConst.EXPRESSION_STATE)) {
					// Express number and platform come from the cached order for this gid, not
					// from the payload; with no cached order the express block stays hidden.
					OrderModel orderModel = OrderData.getInstance().getOrder(
							gid);
					if (orderModel != null) {
						expressionLayout.setVisibility(View.VISIBLE);
						expressNoTextView.setText(orderModel.getExpression());
						// A platform code that is not a key of the express config map shows the
						// "other" string instead of a name.
						if (OrderData.getInstance().getExpressConfig()
								.containsKey(orderModel.getExpressionPlat())) {
							expressPlatTextView.setText(OrderData
									.getInstance().getExpressConfig(
											orderModel.getExpressionPlat()));
						} else {
							expressPlatTextView.setText(R.string.other);
						}
					}
				}
			} else if (notifyModel.hasKey(GoodsConst.BASENAME)) {
				// Goods and refund payloads are read as maps holding Integer values only.
				Map<String, Integer> notifyMap = (HashMap<String, Integer>) notifyModel
						.getNotify(GoodsConst.BASENAME);
				gid = notifyMap.get(GoodsConst.GID);
			} else if (notifyModel.hasKey(RefundConst.BASENAME)) {
				Map<String, Integer> notifyMap = (HashMap<String, Integer>) notifyModel
						.getNotify(RefundConst.BASENAME);
				gid = notifyMap.get(RefundConst.GID);
			}
			goodsModel = GoodsData.getInstance().getGoods(gid);
			if (goodsModel != null) {
				// A goods without images shows the placeholder, not a recycled row's picture.
				if (goodsModel.getImages().size() > 0) {
					MediaUtils.displayImage(mContext, goodsImageView,
							goodsModel.getFirstSmallImg(),
							"goods");
				} else {
					MediaUtils.displayImage(mContext, goodsImageView, null, "goods");
				}
				goodsAboutTextView.setText(GeneralUtils.substr(
						goodsModel.getAbout(), 20, true));
				// The price shown is the last bid of the current highest bidder. No price shows if
				// that buyer is not cached, e.g. when nobody bid.
				BuyerModel buyerModel = BuyerData.getInstance().getBuyer(
						goodsModel.getGid(), goodsModel.getHighestPriceUser());
				if (buyerModel != null) {
					goodsPriceTextView.setText(GeneralUtils.formatNum(buyerModel.getLastPrice()));
				} else {
					goodsPriceTextView.setText("");
				}
			} else {
				// A goods not cached shows none of a recycled row's picture, text or price.
				MediaUtils.displayImage(mContext, goodsImageView, null, "goods");
				goodsAboutTextView.setText("");
				goodsPriceTextView.setText("");
			}
			// The detail screen loads the goods by its id, so it opens even when none is cached.
			final int detailGid = gid;

			// Listeners are set again on every bind, so each click uses the models captured for
			// the row's current notification.
			chatButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Without the goods the other side is unknown, so no chat opens.
					if (goodsModel == null) {
						return;
					}
					Intent intent = new Intent(mContext, ChatActivity.class);
					// A "buyer" row chats with the goods owner (getUserid), and a "seller" row
					// with the highest bidder; any other type starts ChatActivity without a USERID
					// extra.
					switch (notifyModel.getType()) {
					case "buyer":
						intent.putExtra(UserConst.USERID,
								goodsModel.getUserid());
						break;
					case "seller":
						intent.putExtra(UserConst.USERID,
								goodsModel.getHighestPriceUser());
						break;

					}
					mContext.startActivity(intent);

				}
			});

			checkDetailButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, DetailActivity.class);
					intent.putExtra(GoodsConst.GID, detailGid);
					mContext.startActivity(intent);
				}
			});
		}

		/**
		 * Returns the title string for a notification, starting from notify_nothing, which stays
		 * when the type or state matches no case. The payload keys are tried as goods, order,
		 * refund here, which differs from the order used in loadData. Example: type "buyer" with a
		 * goods STATE equal to STATE_PRICE_SURPASS gives notify_buyer_price_surpass and hides
		 * chat.
		 */
		private int getNotifyTitleResId(NotifyModel notifyModel) {
			int resId = R.string.notify_nothing;
			switch (notifyModel.getType()) {
			case "buyer":
				if (notifyModel.hasKey(GoodsConst.BASENAME)) {
					Map<String, Integer> notify = (HashMap<String, Integer>) notifyModel
							.getNotify(GoodsConst.BASENAME);
					if (GoodsConst.STATE_SUCCESS == notify
							.get(GoodsConst.STATE)) {
						resId = R.string.notify_buyer_auction_success;
						chatLayout.setVisibility(View.VISIBLE);
					} else if (GoodsConst.STATE_PRICE_SURPASS == notify
							.get(GoodsConst.STATE)) {
						resId = R.string.notify_buyer_price_surpass;
						chatLayout.setVisibility(View.GONE);
					}
				}
				else if (notifyModel.hasKey(OrderConst.BASENAME)) {
					Map<String, Object> notify = (HashMap<String, Object>) notifyModel
							.getNotify(OrderConst.BASENAME);
					// A successful order with no express yet reads as paid, and one already
					// expressed reads as shipped; both show chat.
					if (Integer.valueOf(OrderConst.ORDER_STATE_SUCCESS) == notify.get(OrderConst.STATE)
							&& Integer.valueOf(OrderConst.EXPRESSION_STATE_NONE) == notify
									.get(OrderConst.EXPRESSION_STATE)) {
						resId = R.string.notify_buyer_payed;
						chatLayout.setVisibility(View.VISIBLE);
					} else if (Integer.valueOf(OrderConst.ORDER_STATE_SUCCESS) == notify.get(OrderConst.STATE)
							&& Integer.valueOf(OrderConst.EXPRESSION_STATE_EXPRESSED) == notify
									.get(OrderConst.EXPRESSION_STATE)) {
						resId = R.string.notify_buyer_expressed;
						chatLayout.setVisibility(View.VISIBLE);
					}
				}
				else if (notifyModel.hasKey(RefundConst.BASENAME)) {
					Map<String, Integer> notify = (HashMap<String, Integer>) notifyModel
							.getNotify(RefundConst.BASENAME);
					// Refund payloads show chat before the state is checked, so chat shows even
					// when no refund case matches.
					chatLayout.setVisibility(View.VISIBLE);
					switch (notify.get(RefundConst.STATE)) {
					case RefundConst.STATE_SELLER_REFUSE:
						resId = R.string.notify_seller_refuse_refund;
						break;
					case RefundConst.STATE_SELLER_AGREE:
						resId = R.string.notify_seller_agree_refund;
						break;
					case RefundConst.STATE_REFUND_TIMEOUT:
						resId = R.string.notify_refund_timeout;
						break;

					}
				}
				break;
			case "seller":
				if (notifyModel.hasKey(GoodsConst.BASENAME)) {
					Map<String, Integer> notify = (HashMap<String, Integer>) notifyModel
							.getNotify(GoodsConst.BASENAME);
					if (GoodsConst.STATE_SUCCESS == notify
							.get(GoodsConst.STATE)) {
						resId = R.string.notify_seller_auction_success;
						chatLayout.setVisibility(View.VISIBLE);
					} else if (GoodsConst.STATE_FAIL == notify
							.get(GoodsConst.STATE)) {
						resId = R.string.notify_seller_auction_failed;
						chatLayout.setVisibility(View.GONE);
					}
				} else if (notifyModel.hasKey(OrderConst.BASENAME)) {
					Map<String, Object> notify = (HashMap<String, Object>) notifyModel
							.getNotify(OrderConst.BASENAME);
					if (Integer.valueOf(OrderConst.ORDER_STATE_SUCCESS) == notify.get(OrderConst.STATE)
							&& Integer.valueOf(OrderConst.EXPRESSION_STATE_NONE) == notify
									.get(OrderConst.EXPRESSION_STATE)) {
						resId = R.string.notify_seller_payed;
						chatLayout.setVisibility(View.VISIBLE);
					} else if (Integer.valueOf(OrderConst.ORDER_STATE_SUCCESS) == notify.get(OrderConst.STATE)
							&& Integer.valueOf(OrderConst.STATE_REMIND_EXPRESS) == notify
									.get(OrderConst.EXPRESSION_STATE)) {
						resId = R.string.notify_remind_express;
						chatLayout.setVisibility(View.VISIBLE);
					}
				}
				else if (notifyModel.hasKey(RefundConst.BASENAME)) {
					Map<String, Integer> notify = (HashMap<String, Integer>) notifyModel
							.getNotify(RefundConst.BASENAME);
					chatLayout.setVisibility(View.VISIBLE);
					switch (notify.get(RefundConst.STATE)) {
					case RefundConst.STATE_BUYER_REFUND:
						resId = R.string.notify_buyer_refund;
						break;
					case RefundConst.STATE_BUYER_CANCLE_REFUND:
						resId = R.string.notify_buyer_cancle_refund;
						break;
					}
				}
				break;
			}
			return resId;
		}
	}

}
