/*
 * Binds one row of the seller's own listings from a goods id, reading the goods from GoodsData and
 * the top bid from BuyerData. It shows the image, title, highest bid and reserve price, using
 * PRICE_NONE when either is unset, plus the seller-side state and a countdown while the auction is
 * in process. A chat button to the top bidder appears once the auction has left the process, fail
 * and undo states. No owner lookup is done, since this row displays no seller name or reputation.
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
import auction.com.yxgames.model.BuyerModel;
import auction.com.yxgames.model.GoodsModel;
import auction.com.yxgames.util.GeneralUtils;
import auction.com.yxgames.util.GoodsUtils;
import auction.com.yxgames.util.MediaUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.yxgames.auction.R;

public class MyGoodsAdapter extends AuctionBaseAdapter {
	public MyGoodsAdapter(Context context) {
		super(context);
	}

	@Override
	public int getConvertViewId() {
		return R.layout.item_my_goods;
	}

	@Override
	public AuctionBaseHolder getNewHolder() {
		return new ViewHolder();
	}

	class ViewHolder extends AuctionBaseHolder<Integer> {
		@ViewInject(R.id.icon)
		ImageView icon;
		@ViewInject(R.id.chat)
		ImageView chatButton;
		@ViewInject(R.id.goods_title)
		TextView title;
		@ViewInject(R.id.highest_price)
		TextView highestPrice;
		@ViewInject(R.id.least_price)
		TextView leastPrice;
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
			// Declared final so the chat click listener can read the top bidder id when tapped.
			final GoodsModel goodsModel = GoodsData.getInstance().getGoods(gid);
			if (goodsModel.getImages().size() > 0) {
				MediaUtils.displayImage(mContext, icon, goodsModel.getFirstSmallImg(),
						"goods");
			} else {
				MediaUtils.displayImage(mContext, icon, null, "goods");
			}
			title.setText(goodsModel.getTitle());
			// Same rule as the follow list: a top-bidder id of zero or below skips the BuyerData
			// lookup and shows PRICE_NONE.
			if (goodsModel.getHighestPriceUser() > 0) {
				BuyerModel highestBuyerModel = BuyerData.getInstance().getBuyer(
						goodsModel.getGid(), goodsModel.getHighestPriceUser());

				highestPrice.setText(GeneralUtils.formatNum(highestBuyerModel
						.getLastPrice()));
			} else {
				highestPrice.setText(GoodsConst.PRICE_NONE);
			}
			// A reserve of 0 or less counts as none; e.g. 0 shows PRICE_NONE, while 1500 shows
			// formatNum(1500).
			if (goodsModel.getLeastPrice() > 0) {
				leastPrice.setText(GeneralUtils.formatNum(goodsModel
						.getLeastPrice()));
			} else {
				leastPrice.setText(GoodsConst.PRICE_NONE);
			}

			state.setText(GoodsUtils.getGoodsStateForSeller(goodsModel));

			// The countdown is getLastTimeLong passed through getTimeStr and is shown only while
			// the auction is in process.
			if (goodsModel.getState() != GoodsConst.STATE_PROCESS) {
				imageLastTime.setVisibility(View.GONE);
				lastTime.setText("");
			} else {
				imageLastTime.setVisibility(View.VISIBLE);
				lastTime.setText(GoodsUtils.getTimeStr(GoodsUtils
						.getLastTimeLong(goodsModel)));
			}

			// Unlike the bids list, the seller's button does not check who is viewing: any state
			// other than process, fail or undo shows it.
			if (goodsModel.getState() == GoodsConst.STATE_PROCESS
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
						// The chat target is the top bidder's user id, read at tap time from the
						// goods captured above.
						intent.putExtra(UserConst.USERID,
								goodsModel.getHighestPriceUser());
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
