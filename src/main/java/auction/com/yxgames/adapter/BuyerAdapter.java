/*
 * Lists the bidders on one goods item as user ids, showing each user's nickname and avatar from
 * UserData. The row at position 0 gets the highest-bidder badge, so the caller must supply the ids
 * with the top bidder first. Tapping an avatar opens that user's profile once AuthUtils confirms
 * login.
 */
package auction.com.yxgames.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import auction.com.yxgames.auction.AuctionBaseActivity;
import auction.com.yxgames.auction.UserActivity;
import auction.com.yxgames.constant.UserConst;
import auction.com.yxgames.data.BuyerData;
import auction.com.yxgames.data.UserData;
import auction.com.yxgames.model.UserModel;
import auction.com.yxgames.util.AuthUtils;
import auction.com.yxgames.util.MediaUtils;
import auction.com.yxgames.view.CircularImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.yxgames.auction.R;

public class BuyerAdapter extends AuctionBaseAdapter<Integer> {

	/**
	 * Goods id whose bidders this adapter shows, passed with each user id to BuyerData.
	 */
	int gid;
	
	public BuyerAdapter(Context mContext, Integer gid) {
		super(mContext);
		this.gid=gid;
	}

	@Override
	public int getConvertViewId() {
		return R.layout.item_buyer;
	}

	@Override
	public AuctionBaseHolder<Integer> getNewHolder() {
		return new ViewHolder();
	}

	class ViewHolder extends AuctionBaseHolder<Integer> {

		@ViewInject(R.id.user_icon)
		CircularImageView userIcon;
		
		@ViewInject(R.id.buyer_name)
		TextView buyerNameTextView;

		@ViewInject(R.id.buyer_highest)
		ImageView highestBuyer;

		@Override
		public void loadData(Integer userid, int position) {
			BuyerData.getInstance().getBuyer(gid, userid);
			
			final UserModel userModel = UserData.getInstance().getUser(userid);

			buyerNameTextView.setText(userModel.getNickname());
			// An empty logo skips the image request for that user and shows the placeholder instead
			// of the picture a recycled row held.
			if (!"".equals(userModel.getLogo())) {
				MediaUtils.displayImage(mContext, userIcon, userModel.getUserIcon(), "user");
			} else {
				MediaUtils.displayImage(mContext, userIcon, null, "user");
			}

			// The badge is chosen by position alone, and both branches set visibility because rows
			// are recycled.
			if (position == 0) {
				highestBuyer.setVisibility(View.VISIBLE);
			} else {
				highestBuyer.setVisibility(View.GONE);
			}
			
			// A new listener on each bind captures this row's userModel.
			userIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// mContext must be an AuctionBaseActivity for this cast; when checkLogin
					// returns false no profile opens.
					if (AuthUtils.checkLogin((AuctionBaseActivity)mContext)) {
						Intent intent = new Intent(mContext,UserActivity.class);
						intent.putExtra(UserConst.USERID, userModel.getUserid());
						mContext.startActivity(intent);
					}
				}
			});
		}

		@Override
		public void setLayoutParams() {

		}
	}
}
