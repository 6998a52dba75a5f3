/*
 * Fills a grid of setting options, each described by a map with a drawable id, a name and an
 * optional option id. Some options show a "new" tip based on NotifyData, WalletLogData or the
 * client version in OtherData, and the follow option switches its label by whether gid is among
 * the followed goods. setGid, setShowSubline and setFactor set adapter-wide state that every
 * holder reads while binding. setLayoutParams sizes each icon as a square from the screen width,
 * the column count and factor.
 */
package auction.com.yxgames.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import auction.com.yxgames.auction.AuctionBaseActivity;
import auction.com.yxgames.config.SettingOptionConfig;
import auction.com.yxgames.constant.AuctionBaseConst;
import auction.com.yxgames.data.GoodsFollowData;
import auction.com.yxgames.data.NotifyData;
import auction.com.yxgames.data.OtherData;
import auction.com.yxgames.data.WalletLogData;
import auction.com.yxgames.util.GeneralUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.yxgames.auction.R;

import java.util.Map;

public class SettingOptionAdapter extends AuctionBaseAdapter {
	/**
	 * Goods id checked against the followed goods for OPTION_FOLLOW; it is 0 until setGid is
	 * called.
	 */
	int gid;
	/**
	 * When false, every divider line is hidden, whatever the row.
	 */
	boolean showSubline = true;
	/**
	 * Fraction of the cell width, less 20 px, used as the icon's side length.
	 */
	double factor = 0.8;

	public SettingOptionAdapter(Context context) {
		super(context);
	}

	public void setGid(int mgid) {
		gid = mgid;
	}

	public void setShowSubline(boolean flag) {
		showSubline = flag;
	}

	public void setFactor(double factor) {
		this.factor = factor;
	}

	@Override
	public int getConvertViewId() {
		return R.layout.item_setting_option;
	}

	@Override
	public AuctionBaseHolder getNewHolder() {
		return new ViewHolder();
	}

	class ViewHolder extends AuctionBaseHolder<Map<String, Integer>> {

		@ViewInject(R.id.option_icon)
		ImageView optionImage;

		@ViewInject(R.id.option_name)
		TextView optionName;

		@ViewInject(R.id.option_line)
		ImageView optionLine;

		@ViewInject(R.id.option_new_tip)
		ImageView optionNewTip;

		@Override
		public void loadData(Map<String, Integer> data, int position) {
			optionImage.setImageResource(data
					.get(SettingOptionConfig.DRAWABLEID));
			// Only options 1 to 3 show the new tip; each sets it again below.
			optionNewTip.setVisibility(View.GONE);
			if (data.containsKey(SettingOptionConfig.OPTION_ID)) {
				switch (data.get(SettingOptionConfig.OPTION_ID)) {
				case SettingOptionConfig.OPTION_NOTIFY:
					if (GeneralUtils.isEmpty(NotifyData.getInstance()
							.getNewSysNotify())
							&& GeneralUtils.isEmpty(NotifyData.getInstance()
									.getNewNotify())) {
						optionNewTip.setVisibility(View.GONE);
					} else {
						optionNewTip.setVisibility(View.VISIBLE);
					}
					optionName.setText(data
							.get(SettingOptionConfig.OPTION_NAME));
					break;
				case SettingOptionConfig.OPTION_WALLET:
					if (!GeneralUtils.isEmpty(WalletLogData.getInstance()
							.getNewWalletLog())) {
						optionNewTip.setVisibility(View.VISIBLE);
					} else {
						optionNewTip.setVisibility(View.GONE);
					}
					optionName.setText(data
							.get(SettingOptionConfig.OPTION_NAME));
					break;
				case SettingOptionConfig.OPTION_ABOUT_US:
					// Versions compare part by part as numbers. The tip shows when the installed
					// version is below the one held by OtherData.
					if (GeneralUtils.compareVersion(((AuctionBaseActivity) mContext).getVersion(),
									OtherData.getInstance().getClientVersion()) < 0) {
						optionNewTip.setVisibility(View.VISIBLE);
					} else {
						optionNewTip.setVisibility(View.GONE);
					}
					optionName.setText(data
							.get(SettingOptionConfig.OPTION_NAME));
					break;
				// The follow option ignores OPTION_NAME; with no follow data it shows the plain
				// follow label.
				case SettingOptionConfig.OPTION_FOLLOW:
					if (GoodsFollowData.getInstance().getData() != null
							&& GoodsFollowData.getInstance().getData()
									.getFollowGoods().contains(gid)) {
						optionName.setText(R.string.option_follow_cancle);
					} else {
						optionName.setText(R.string.option_follow);
					}
					break;
				default:
					optionName.setText(data
							.get(SettingOptionConfig.OPTION_NAME));
					break;
				}
			} else {
				// Items without an option id just show their name, with the tip left hidden.
				optionName.setText(data.get(SettingOptionConfig.OPTION_NAME));
			}

			// hide the divider line for items in the last row of the grid
			int rows = getCount() / AuctionBaseConst.SETTING_OPTION_COLUM;
			int count = rows * AuctionBaseConst.SETTING_OPTION_COLUM;
			int lastCount = getCount() - count;
			if (!showSubline
					|| (lastCount > 0 && (position - count >= 0))
					|| (lastCount == 0 && (count - position <= AuctionBaseConst.SETTING_OPTION_COLUM))) {
				optionLine.setVisibility(View.GONE);
			} else {
				optionLine.setVisibility(View.VISIBLE);
			}
		}

		@SuppressWarnings("deprecation")
		@Override
		public void setLayoutParams() {
			// Example: a 1080 px wide screen with 4 columns gives 270 px cells, and (270 - 20) *
			// 0.8 makes a 200 px square icon, centred across the cell.
			int width = mContext.getResources().getDisplayMetrics().widthPixels;
			int itemWidth = width / AuctionBaseConst.SETTING_OPTION_COLUM;
			itemWidth=(int) ((itemWidth - 20) * factor);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					itemWidth, itemWidth);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			optionImage.setLayoutParams(params);
		}
	}

}
