/*
 * Binds a list of goods ids into rows showing each goods' image or a placeholder, title, top bid,
 * least price and a short state. Goods still in progress also get a clock icon and a
 * remaining-time text, while other states clear both. The least-price block is hidden when the
 * logged-in user is not the goods owner. All data is read from the GoodsData, BuyerData and
 * UserData caches.
 */
package auction.com.yxgames.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import auction.com.yxgames.constant.GoodsConst;
import auction.com.yxgames.data.BuyerData;
import auction.com.yxgames.data.GoodsData;
import auction.com.yxgames.data.UserData;
import auction.com.yxgames.model.BuyerModel;
import auction.com.yxgames.model.GoodsModel;
import auction.com.yxgames.model.UserInfoModel;
import auction.com.yxgames.util.GeneralUtils;
import auction.com.yxgames.util.GoodsUtils;
import auction.com.yxgames.util.MediaUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.yxgames.auction.R;

public class UserGoodsAdapter extends AuctionBaseAdapter {

	public UserGoodsAdapter(Context context) {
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
		@ViewInject(R.id.dotted_line)
		ImageView dottedLine;

		@ViewInject(R.id.icon)
		ImageView icon;

		@ViewInject(R.id.goods_title)
		TextView title;

		@ViewInject(R.id.highest_price)
		TextView highestPrice;
		
		@ViewInject(R.id.least_price)
		TextView leastPrice;
		
		@ViewInject(R.id.goods_state)
		TextView state;

		@ViewInject(R.id.image_last_time)
		ImageView imageLastTime;

		@ViewInject(R.id.last_time)
		TextView lastTime;

		@ViewInject(R.id.goods_leas_price)
		LinearLayout leastPriceLayout;

		@Override
		public void setLayoutParams() {
			// The dotted divider is drawn on a software layer rather than a hardware one.
			dottedLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		@Override
		public void loadData(Integer gid, int position) {
			// The goods for each listed id is expected in GoodsData, since its fields are read
			// straight away.
			GoodsModel goodsModel = GoodsData.getInstance().getGoods(gid);
			if (goodsModel.getImages().size() > 0) {
				MediaUtils.displayImage(mContext, icon,
						goodsModel.getFirstSmallImg(),
						"goods");
			} else {
				MediaUtils.displayImage(mContext, icon, null, "goods");
			}
			title.setText(goodsModel.getTitle());
			// A highest-bidder id above 0 means a bid exists, and that bidder's last price is
			// shown as the top bid; otherwise the row shows PRICE_NONE.
			if (goodsModel.getHighestPriceUser() > 0) {
				BuyerModel highestBuyer = BuyerData.getInstance().getBuyer(
						goodsModel.getGid(), goodsModel.getHighestPriceUser());
				highestPrice.setText(GeneralUtils.formatNum(highestBuyer
						.getLastPrice()));
			} else {
				highestPrice.setText(GoodsConst.PRICE_NONE);
			}
			// A least price of 0 or below counts as unset and shows PRICE_NONE.
			if(goodsModel.getLeastPrice()>0){
				leastPrice.setText(GeneralUtils.formatNum(goodsModel.getLeastPrice()));
			}else{
				leastPrice.setText(GoodsConst.PRICE_NONE);
			}
			state.setText(GoodsUtils.getSimpleGoodsState(goodsModel));
			// Only state 0 gets a countdown. Other states hide the clock icon and clear the last
			// time text.
			if (goodsModel.getState() != GoodsConst.STATE_PROCESS) {
				imageLastTime.setVisibility(View.GONE);
				lastTime.setText("");
			} else {
				imageLastTime.setVisibility(View.VISIBLE);
				// The remaining time for the goods is computed by GoodsUtils and then formatted as
				// text.
				lastTime.setText(GoodsUtils.getTimeStr(GoodsUtils
						.getLastTimeLong(goodsModel)));
			}
			// With no cached user info, the least-price block's visibility is left as it is.
			UserInfoModel userInfoModel=UserData.getInstance().getUserInfo();
			if(userInfoModel!=null){
				if(userInfoModel.getUserid()!=goodsModel.getUserid()){
					leastPriceLayout.setVisibility(View.GONE);
				}
			}
		}
	}
}
