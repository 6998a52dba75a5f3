/*
 * Lists comments on an item, each row showing the author's avatar and nickname, the comment text
 * and how long ago it was posted. When the comment replies to another user, a reply line names
 * that user, with the name cut to fit beside the author's nickname. Tapping the avatar opens the
 * author's profile after a login check.
 */
package auction.com.yxgames.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import auction.com.yxgames.auction.AuctionBaseActivity;
import auction.com.yxgames.auction.UserActivity;
import auction.com.yxgames.constant.UserConst;
import auction.com.yxgames.data.UserData;
import auction.com.yxgames.model.CommentModel;
import auction.com.yxgames.model.UserModel;
import auction.com.yxgames.util.AuthUtils;
import auction.com.yxgames.util.DateUtils;
import auction.com.yxgames.util.GeneralUtils;
import auction.com.yxgames.util.MediaUtils;
import auction.com.yxgames.view.CircularImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.yxgames.auction.R;

/**
 * Raw adapter type: items must be CommentModel instances or the holder's cast fails on bind.
 */
public class CommentAdapter extends AuctionBaseAdapter {

	public CommentAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public int getConvertViewId() {
		return R.layout.item_comment;
	}

	@Override
	public AuctionBaseHolder getNewHolder() {
		return new ViewHolder();
	}

	class ViewHolder extends AuctionBaseHolder<CommentModel> {

		@ViewInject(R.id.comment_user_icon)
		CircularImageView userIconImageView;

		@ViewInject(R.id.comment_user_name)
		TextView userNameTextView;

		@ViewInject(R.id.comment_time)
		TextView timeTextView;

		@ViewInject(R.id.comment_content)
		TextView contentTextView;

		@ViewInject(R.id.reply_to)
		LinearLayout replyLinearLayout;

		@ViewInject(R.id.comment_reply_username)
		TextView replyUserNameTextView;

		@Override
		public void loadData( final CommentModel model, int position) {
			UserModel user = UserData.getInstance().getUser(model.getUserid());

			MediaUtils.displayImage(mContext, userIconImageView, user.getUserIcon(), "user");
			// The click handler captures this row's model, so it is replaced on every bind.
			// Opening a profile requires login, as for the seller and bidder avatars.
			userIconImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (AuthUtils.checkLogin((AuctionBaseActivity) mContext)) {
					Intent intent = new Intent(mContext,UserActivity.class);
					intent.putExtra(UserConst.USERID, model.getUserid());
					mContext.startActivity(intent);
					}
				}
			});
			
			userNameTextView.setText(user.getNickname());
			contentTextView.setText(model.getContent());
			
			timeTextView.setText(DateUtils.getTimeDistance(model.getMtime()));
			// The reply line shows only when GeneralUtils.isEmpty rejects the reply id, and is
			// hidden otherwise so recycled rows drop an old reply.
			if (!GeneralUtils.isEmpty(model.getReply())) {
				UserModel replyUser = UserData.getInstance().getUser(model.getReply());
				replyLinearLayout.setVisibility(View.VISIBLE);
				// Length left for the reply name: an author nickname of 5 characters gives 17 - 5
				// - 4 = 8, and 13 or more characters give 0 after the clamp below.
				int length = 17 - user.getNickname().length() - 4;
				length = length <= 0 ? 0 : length;
				// A reply user missing from UserData leaves the name blank instead of throwing.
				replyUserNameTextView.setText(replyUser != null ? GeneralUtils.substr(replyUser.getNickname(), length, true) : "");
			} else {
				replyLinearLayout.setVisibility(View.GONE);
			}
		}

		@Override
		public void setLayoutParams() {
		}
	}
}
