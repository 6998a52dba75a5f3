/*
 * Binds search results, where each item is a goods id, into rows showing the goods' first small
 * image or a placeholder, its title, the top bid and a short state text, all read from the
 * GoodsData and BuyerData caches.
 */
package auction.com.yxgames.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import auction.com.yxgames.constant.GoodsConst;
import auction.com.yxgames.data.BuyerData;
import auction.com.yxgames.data.GoodsData;
import auction.com.yxgames.model.BuyerModel;
import auction.com.yxgames.model.GoodsModel;
import auction.com.yxgames.util.GeneralUtils;
import auction.com.yxgames.util.GoodsUtils;
import auction.com.yxgames.util.MediaUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.yxgames.auction.R;

public class SearchAdapter extends AuctionBaseAdapter {

	public SearchAdapter(Context context) {
		super(context);
	}

	@Override
	public int getConvertViewId() {
		return R.layout.item_search;
	}

	@Override
	public AuctionBaseHolder getNewHolder() {
		return new ViewHolder();
	}

	class ViewHolder extends AuctionBaseHolder<Integer> {
		@ViewInject(R.id.goods_icon)
		ImageView iconImageView;

		@ViewInject(R.id.goods_title)
		TextView titleTextView;

		@ViewInject(R.id.highest_price)
		TextView highestPriceTextView;

		@ViewInject(R.id.goods_state)
		TextView stateTextView;

		@Override
		public void setLayoutParams() {

		}

		@Override
		public void loadData(final Integer gid, int position) {
			// loadData needs the goods for every listed id to be in GoodsData, since its fields
			// are read straight away.
			GoodsModel goodsModel = GoodsData.getInstance().getGoods(gid);
			if (goodsModel.getImages().size() > 0) {
				MediaUtils.displayImage(mContext, iconImageView,
						goodsModel.getFirstSmallImg(),
						"goods");
			} else {
				MediaUtils.displayImage(mContext, iconImageView, null, "goods");
			}
			titleTextView.setText(goodsModel.getTitle());
			// A highest-bidder id above 0 marks a goods with bids; that bidder's last price is the
			// top price, and with no bidder the row shows PRICE_NONE.
			if (goodsModel.getHighestPriceUser() > 0) {
				BuyerModel highestBuyer = BuyerData.getInstance().getBuyer(
						goodsModel.getGid(), goodsModel.getHighestPriceUser());
				highestPriceTextView.setText(GeneralUtils
						.formatNum(highestBuyer.getLastPrice()));
			} else {
				highestPriceTextView.setText(GoodsConst.PRICE_NONE);
			}

			stateTextView.setText(GoodsUtils.getSimpleGoodsState(goodsModel));

		}

	}
}
