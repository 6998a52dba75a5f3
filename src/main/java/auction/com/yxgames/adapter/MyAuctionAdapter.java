/*
 * Binds one row of the user's own bids list, keyed by a goods id. loadData reads the goods from
 * GoodsData, its seller from UserData and bid records from BuyerData, so all three singleton
 * stores must already hold these entries when a row is bound. The row shows the seller's name and
 * reputation, the highest bid, and either the user's own last bid or a "current highest" label. It
 * also shows the buyer-facing state, a countdown only while the auction is in process, and a
 * chat-with-seller button only once the user is the top bidder and the auction has left the
 * process, fail and undo states.
 */
package auction.com.yxgames.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import auction.com.yxgames.auction.ChatActivity;
import auction.com.yxgames.constant.GoodsConst;
import auction.com.yxgames.constant.UserConst;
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

public class MyAuctionAdapter extends AuctionBaseAdapter {
	public MyAuctionAdapter(Context context) {
		super(context);
	}

	@Override
	public int getConvertViewId() {
		return R.layout.item_my_auction;
	}

	@Override
	public AuctionBaseHolder getNewHolder() {
		return new ViewHolder();
	}

	public class ViewHolder extends AuctionBaseHolder<Integer> {
		@ViewInject(R.id.reputation)
		ReputationLevelView reputationLevelView;
		@ViewInject(R.id.user_nickname)
		TextView username;
		@ViewInject(R.id.chat)
		ImageView chatButton;
		@ViewInject(R.id.icon)
		ImageView icon;
		@ViewInject(R.id.goods_title)
		TextView title;
		@ViewInject(R.id.highest_price)
		TextView highestPrice;
		@ViewInject(R.id.my_price)
		TextView myPrice;
		@ViewInject(R.id.last_time)
		TextView lastTime;
		@ViewInject(R.id.image_last_time)
		ImageView imageLastTime;
		@ViewInject(R.id.goods_state)
		TextView state;
		@ViewInject(R.id.dotted_line)
		ImageView dottedLine;

		@Override
		public void loadData(final Integer gid, int position) {
			// Declared final because the chat click listener below captures it; the user looked up
			// next is the goods' owner, not the current user.
			final GoodsModel goodsModel = GoodsData.getInstance().getGoods(gid);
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

			// The seller's reputation score maps to a level given as a "flag" string and a "num"
			// string, which is parsed to an int before being handed to the level view.
			Map<String, String> map = ReputationUtils
					.getReputationLevel(userModel.getReputation());
			reputationLevelView.setReputation(map.get("flag").toString(),
					Integer.valueOf(map.get("num")));

			BuyerModel highestBuyerModel = BuyerData.getInstance().getBuyer(
					goodsModel.getGid(), goodsModel.getHighestPriceUser());
			// Two bid records are read for the same goods: the top bidder's, for the highest
			// price, and the current user's, for their own price.
			BuyerModel myPriceBuyerModel = BuyerData.getInstance().getBuyer(
					goodsModel.getGid(),
					UserData.getInstance().getUserInfo().getUserid());
			highestPrice.setText(GeneralUtils.formatNum(highestBuyerModel
					.getLastPrice()));

			// When the current user holds the top bid, the label replaces their price, since that
			// price would equal the highest price shown beside it.
			if (goodsModel.getHighestPriceUser() == UserData.getInstance()
					.getUserInfo().getUserid()) {
				myPrice.setText(R.string.current_highest);
			} else {
				myPrice.setText(GeneralUtils.formatNum(myPriceBuyerModel
						.getLastPrice()));
			}
			state.setText(GoodsUtils.getGoodsStateForBuyer(goodsModel));

			// Only state 0 shows a remaining-time countdown; every other state hides the clock
			// icon and clears the time text.
			if (goodsModel.getState() != GoodsConst.STATE_PROCESS) {
				imageLastTime.setVisibility(View.GONE);
				lastTime.setText("");
			} else {
				imageLastTime.setVisibility(View.VISIBLE);
				lastTime.setText(GoodsUtils.getTimeStr(GoodsUtils
						.getLastTimeLong(goodsModel)));
			}

			// The button shows only when both hold: the user is the highest bidder, and the state
			// is none of process, fail or undo. For example, a won auction in another state shows
			// it, while the same auction still in process hides it. Each branch sets visibility
			// explicitly, so the result never depends on the view's earlier state.
			if (UserData.getInstance().getUserInfo().getUserid() != goodsModel
					.getHighestPriceUser()
					|| goodsModel.getState() == GoodsConst.STATE_PROCESS
					|| GoodsConst.STATE_FAIL == goodsModel.getState()
					|| GoodsConst.STATE_UNDO == goodsModel.getState()) {
				chatButton.setVisibility(View.GONE);
			} else {
				chatButton.setVisibility(View.VISIBLE);

				View.OnClickListener chatButtonListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, ChatActivity.class);
						// The chat opens with the seller's user id under UserConst.USERID.
						intent.putExtra(UserConst.USERID,
								goodsModel.getUserid());
						mContext.startActivity(intent);
					}
				};
				chatButton.setOnClickListener(chatButtonListener);
			}
		}

		@Override
		public void setLayoutParams() {
			// 禁用硬件加速，使用软件绘制虚线
			dottedLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}
}
