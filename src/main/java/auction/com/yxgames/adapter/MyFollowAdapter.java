/*
 * Binds one row of the followed-goods list from a goods id. The goods comes from GoodsData, its
 * seller from UserData and the top bid from BuyerData. If GoodsData has no entry, the row is left
 * unchanged. Unlike the bids list, it shows no personal price and no chat button.
 */
package auction.com.yxgames.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import auction.com.yxgames.constant.GoodsConst;
import auction.com.yxgames.data.BuyerData;
import auction.com.yxgames.data.GoodsData;
import auction.com.yxgames.data.UserData;
import auction.com.yxgames.model.BuyerModel;
import auction.com.yxgames.model.GoodsModel;
import auction.com.yxgames.model.UserModel;
import auction.com.yxgames.util.GeneralUtils;
import auction.com.yxgames.util.GoodsUtils;
import auction.com.yxgames.util.MediaUtils;
import auction.com.yxgames.util.ReputationUtils;
import auction.com.yxgames.view.ReputationLevelView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.yxgames.auction.R;

import java.util.Map;

public class MyFollowAdapter extends AuctionBaseAdapter {
	public MyFollowAdapter(Context context) {
		super(context);
	}

	@Override
	public int getConvertViewId() {
		return R.layout.item_my_follow;
	}

	@Override
	public AuctionBaseHolder getNewHolder() {
		return new ViewHolder();
	}

	/**
	 * Views are injected by xUtils from item_my_follow; loadData gets the goods id of the row.
	 */
	class ViewHolder extends AuctionBaseHolder<Integer> {
		@ViewInject(R.id.reputation)
		ReputationLevelView reputationLevelView;
		@ViewInject(R.id.user_nickname)
		TextView username;
		@ViewInject(R.id.icon)
		ImageView icon;
		@ViewInject(R.id.goods_title)
		TextView title;
		@ViewInject(R.id.highest_price)
		TextView highestPrice;
		@ViewInject(R.id.last_time)
		TextView lastTime;
		@ViewInject(R.id.image_last_time)
		ImageView imageLastTime;
		@ViewInject(R.id.goods_state)
		TextView state;
		@ViewInject(R.id.dotted_line)
		ImageView dottedLine;

		@Override
		public void loadData(Integer gid, int position) {
			GoodsModel goodsModel = GoodsData.getInstance().getGoods(gid);

			// A null goods skips all binding, so the row's views keep whatever they showed before.
			if (goodsModel != null) {
				UserModel userModel = UserData.getInstance().getUser(
						goodsModel.getUserid());
				if (goodsModel.getImages().size() > 0) {
					MediaUtils.displayImage(mContext, icon,
							goodsModel.getFirstSmallImg(), "goods");
				} else {
					MediaUtils.displayImage(mContext, icon, null, "goods");
				}
				title.setText(goodsModel.getTitle());
				username.setText(userModel.getNickname());

				// Same reputation mapping as the bids list: a "flag" string plus a "num" string
				// parsed to an int.
				Map<String, String> map = ReputationUtils
						.getReputationLevel(userModel.getReputation());
				reputationLevelView.setReputation(map.get("flag").toString(),
						Integer.valueOf(map.get("num")));

				// A top-bidder id of zero or below means no bids yet, so BuyerData is not queried
				// and PRICE_NONE is shown. For example, a new listing whose top-bidder id is 0
				// shows PRICE_NONE instead of a price.
				if (goodsModel.getHighestPriceUser() > 0) {
					BuyerModel highestBuyerModel = BuyerData.getInstance()
							.getBuyer(goodsModel.getGid(),
									goodsModel.getHighestPriceUser());

					highestPrice.setText(GeneralUtils
							.formatNum(highestBuyerModel.getLastPrice()));
				} else {
					highestPrice.setText(GoodsConst.PRICE_NONE);
				}
				// The state text comes from getSimpleGoodsState, not the buyer or seller variants
				// the other lists use.
				state.setText(GoodsUtils.getSimpleGoodsState(goodsModel));

				// Only state 0 shows a remaining-time countdown; other states hide the clock icon and
				// clear the time text.
				if (goodsModel.getState() != GoodsConst.STATE_PROCESS) {
					imageLastTime.setVisibility(View.GONE);
					lastTime.setText("");
				} else {
					imageLastTime.setVisibility(View.VISIBLE);
					lastTime.setText(GoodsUtils.getTimeStr(GoodsUtils
							.getLastTimeLong(goodsModel)));
				}
			}
		}

		@Override
		public void setLayoutParams() {
			// 禁用硬件加速，使用软件绘制虚线
			dottedLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}
}
