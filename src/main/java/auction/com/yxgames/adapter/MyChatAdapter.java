/*
 * Binds one row of the chat list from a ChatLog. It looks up the other user in UserData for the
 * nickname and avatar, then shows a preview of the last message and its time. A user missing from
 * UserData yields an empty nickname and an empty avatar url rather than failing.
 */
package auction.com.yxgames.adapter;

import android.content.Context;
import android.widget.TextView;

import auction.com.yxgames.constant.ChatConst;
import auction.com.yxgames.data.UserData;
import auction.com.yxgames.model.UserModel;
import auction.com.yxgames.util.GeneralUtils;
import auction.com.yxgames.util.MediaUtils;
import auction.com.yxgames.view.CircularImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.yxgame.auction.dao.ChatLog;
import com.yxgames.auction.R;

public class MyChatAdapter extends AuctionBaseAdapter {
	public MyChatAdapter(Context context) {
		super(context);
	}

	@Override
	public int getConvertViewId() {
		return R.layout.item_my_chat;
	}

	@Override
	public AuctionBaseHolder getNewHolder() {
		return new ViewHolder();
	}

	class ViewHolder extends AuctionBaseHolder<ChatLog> {
		@ViewInject(R.id.user_nickname)
		TextView usernameTextView;
		@ViewInject(R.id.last_chat_content)
		TextView lastChatContentTextView;
		@ViewInject(R.id.last_chat_time)
		TextView lastChatTimeTextView;
		@ViewInject(R.id.user_icon)
		CircularImageView userIconImageView;
		@ViewInject(R.id.new_chat_num)
		TextView newChatNumTextView;

		@Override
		public void loadData(final ChatLog chatlog, int position) {
			UserModel userModel = UserData.getInstance().getUser(
					chatlog.getUserId());

			// Empty defaults keep the row bindable when UserData has no entry for this user id.
			String nickname = "";
			String imgUrl = "";
			if (userModel != null) {
				nickname = userModel.getNickname();
				imgUrl = userModel.getUserIcon();
			}
			usernameTextView.setText(nickname);

			// "0": 文字消息, "1": 图片消息
			switch (chatlog.getType()) {
			// Text previews are cut by GeneralUtils.substr with a length of 10 and its flag set to
			// true, while image messages show a fixed label instead of content. A type matching
			// neither case leaves the preview text untouched.
			case ChatConst.CHAT_TYPE_TEXT:
				lastChatContentTextView.setText(GeneralUtils.substr(
						chatlog.getLastContent(),10, true));
				break;
			case ChatConst.CHAT_TYPE_IMAGE:
				lastChatContentTextView.setText(R.string.chat_image);
				break;
			}
			lastChatTimeTextView.setText(chatlog.getLastTime());
			// The avatar is loaded last with the "user" category, even when imgUrl is still empty.
			MediaUtils.displayImage(mContext, userIconImageView, imgUrl, "user");
		}

		@Override
		public void setLayoutParams() {

		}
	}
}
