/*
 * Fills the home grid with goods ids, each cell showing the first small image, title, start and
 * current price, postage badge, seller reputation and nickname, and time left. Clicks go to an
 * @OnClick method that ViewUtils wires once when the holder is injected. For that reason the
 * holder keeps the bound goods id and the overlay state in fields instead of capturing them on
 * each bind. Taps open the detail screen, plainly or with MAKE_PRICE set, or show and hide an
 * overlay layer.
 */
package auction.com.yxgames.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import auction.com.yxgames.auction.AuctionBaseActivity;
import auction.com.yxgames.auction.DetailActivity;
import auction.com.yxgames.constant.AuctionBaseConst;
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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yxgames.auction.R;

import java.util.Map;

public class HomeAdapter extends AuctionBaseAdapter<Integer> {

	public HomeAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public int getConvertViewId() {
		return R.layout.item_home;
	}

	@Override
	public AuctionBaseHolder<Integer> getNewHolder() {
		return new ViewHolder();
	}

	class ViewHolder extends AuctionBaseHolder<Integer> {

		/**
		 * Goods id of the row bound last; the click handler reads it, since it is wired once for
		 * the holder's lifetime.
		 */
		int gid;

		float oldY;

		/**
		 * Tracks whether layerAbove is open; set by home_more and cleared by each path that hides
		 * the layer.
		 */
		boolean showAbove = false;

		@ViewInject(R.id.icon)
		ImageView icon;

		@ViewInject(R.id.is_postage)
		ImageView postageImageView;

		@ViewInject(R.id.name)
		TextView name;

		@ViewInject(R.id.start_price)
		TextView startPrice;

		@ViewInject(R.id.highest_price)
		TextView highestPriceView;

		@ViewInject(R.id.last_time)
		TextView lastTime;

		@ViewInject(R.id.reputation)
		ReputationLevelView reputationLevelView;

		@ViewInject(R.id.user_nickname)
		TextView username;

		@ViewInject(R.id.above_doted_line)
		ImageView aboveDotedLine;

		@ViewInject(R.id.dotted_line)
		ImageView bottomDotedLine;

		@ViewInject(R.id.layer_above)
		RelativeLayout layerAbove;

		@Override
		public void loadData(Integer gid, int position) {
			this.gid = gid;
			GoodsModel goods = GoodsData.getInstance().getGoods(gid);

			if (goods.getImages().size() > 0) {
				MediaUtils.displayImage(mContext, icon, goods.getFirstSmallImg(), "goods");
			} else {
				MediaUtils.displayImage(mContext, icon, null, "goods");
			}

			if (GoodsConst.POSTAGE_TRUE == goods.getPostage()) {
				postageImageView.setVisibility(View.VISIBLE);
			} else {
				postageImageView.setVisibility(View.GONE);
			}

			name.setText(goods.getTitle());
			startPrice.setText(GeneralUtils.formatNum(goods.getStartPrice()));
			// The price shown defaults to the start price. A highest-bidder id above 0 with a
			// BuyerData record replaces it with that bid's last price, so a start of 100 and a
			// recorded bid at 150 shows 150.
			double highestPrice = goods.getStartPrice();
			if (goods.getHighestPriceUser() > 0) {
				BuyerModel buyer = BuyerData.getInstance().getBuyer(gid, goods.getHighestPriceUser());
				if (buyer != null) {
					highestPrice = buyer.getLastPrice();
				} else {
					highestPrice = goods.getStartPrice();
				}
			}

			highestPriceView.setText(GeneralUtils.formatNum(highestPrice));

			UserModel user = UserData.getInstance().getUser(goods.getUserid());
			Map<String, String> relValue = ReputationUtils.getReputationLevel(user.getReputation());
			// The reputation map needs a numeric "num" entry, or Integer.valueOf throws during
			// bind.
			reputationLevelView.setReputation(relValue.get("flag"), Integer.valueOf(relValue.get("num")));

			username.setText(user.getNickname());
			lastTime.setText(GoodsUtils.getTimeStr(GoodsUtils.getLastTimeLong(goods)));
		}

		@Override
		public void setLayoutParams() {

			bottomDotedLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			aboveDotedLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			int width = dm.widthPixels;
			// Square icon side: integer screen width over the grid's columns, minus 20 pixels, so
			// 1080 pixels over 2 columns gives 1080 / 2 - 20 = 520.
			int iconWidth = width / AuctionBaseConst.HOME_GRIDVIEW_COLUM - 20;
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(iconWidth, iconWidth);
			icon.setLayoutParams(lp);
		}

		@OnClick({ R.id.icon, R.id.name, R.id.home_more, R.id.layer_above, R.id.button })
		private void onButtonClick(View v) {

			switch (v.getId()) {
			case R.id.icon:
				// While the overlay is open, a tap on the icon only closes it instead of opening
				// the detail screen.
				if (showAbove) {
					layerAbove.setVisibility(View.GONE);
					showAbove = false;
					break;
				}
				Intent intent = new Intent(mContext, DetailActivity.class);
				intent.putExtra(GoodsConst.GID, gid);
				((AuctionBaseActivity) mContext).startActivityForResult(intent, AuctionBaseConst.REQUEST_DETAIL);
				break;
			case R.id.name:
				// Tapping the title closes an open overlay and does nothing else.
				if (layerAbove.isShown()) {
					layerAbove.setVisibility(View.GONE);
					showAbove = false;
				}
				break;
			case R.id.home_more:
				layerAbove.setVisibility(View.VISIBLE);
				showAbove = true;
				break;
			case R.id.layer_above:
				layerAbove.setVisibility(View.GONE);
				showAbove = false;
				break;
			case R.id.button:
				Intent intentPrice = new Intent(mContext, DetailActivity.class);
				intentPrice.putExtra(GoodsConst.GID, gid);
				// Same as the icon tap, plus MAKE_PRICE set to true, still under REQUEST_DETAIL.
				intentPrice.putExtra(AuctionBaseConst.MAKE_PRICE, true);
				((AuctionBaseActivity) mContext).startActivityForResult(intentPrice, AuctionBaseConst.REQUEST_DETAIL);
			default:
				break;
			}
		}
	}
}
