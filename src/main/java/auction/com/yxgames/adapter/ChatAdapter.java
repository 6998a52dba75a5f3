/*
 * Shows chat messages as bubbles, placing each one in one of two blocks of the row layout. A
 * message whose sender is the signed-in user fills the sender block, and one addressed to that
 * user fills the receiver block. In both cases the avatar is the sender's, and the message type
 * picks between a text view and an image loaded from a URL that getMiddleChatImage builds from the
 * content.
 */
package auction.com.yxgames.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import auction.com.yxgames.constant.ChatConst;
import auction.com.yxgames.data.UserData;
import auction.com.yxgames.model.ChatModel;
import auction.com.yxgames.model.UserInfoModel;
import auction.com.yxgames.model.UserModel;
import auction.com.yxgames.util.MediaUtils;
import auction.com.yxgames.view.CircularImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.yxgames.auction.R;

/**
 * Declared with a raw type, so items reach loadData unchecked and must be ChatModel instances or
 * the holder's cast fails on bind.
 */
public class ChatAdapter extends AuctionBaseAdapter {

	public ChatAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public int getConvertViewId() {
		return R.layout.item_chat;
	}

	@Override
	public AuctionBaseHolder getNewHolder() {
		return new ViewHolder();
	}

	class ViewHolder extends AuctionBaseHolder<ChatModel> {

		@ViewInject(R.id.sender)
		RelativeLayout sender;

		@ViewInject(R.id.sender_icon)
		CircularImageView senderIcon;

		@ViewInject(R.id.sender_content_layout)
		RelativeLayout senderContentLayout;

		@ViewInject(R.id.sender_content)
		TextView senderContent;

		@ViewInject(R.id.sender_image)
		ImageView senderImage;

		@ViewInject(R.id.receiver)
		RelativeLayout receiver;

		@ViewInject(R.id.receiver_icon)
		CircularImageView receiverIcon;

		@ViewInject(R.id.receiver_content_layout)
		RelativeLayout receiverContentLayout;

		@ViewInject(R.id.receiver_content)
		TextView receiverContent;

		@ViewInject(R.id.receiver_image)
		ImageView receiverImage;

		@Override
		public void loadData(ChatModel data, int position) {
			// The signed-in user's id decides the side; user is always the sender's profile, even
			// in the receiver branch.
			UserInfoModel userInfo = UserData.getInstance().getUserInfo();
			UserModel user = UserData.getInstance().getUser(data.getSender());

			if (userInfo.getUserid() == data.getSender()) {
				// Each branch hides the other block, since a recycled row may still show the
				// opposite side.
				receiver.setVisibility(View.GONE);
				sender.setVisibility(View.VISIBLE);

				MediaUtils.displayImage(mContext, senderIcon, user.getUserIcon(), "user");
				// type "0" is text, "1" is an image
				switch (data.getType()) {
				case ChatConst.CHAT_TYPE_TEXT:
					senderImage.setVisibility(View.GONE);
					senderContentLayout.setVisibility(View.VISIBLE);
					senderContent.setText(data.getContent());
					break;
				case ChatConst.CHAT_TYPE_IMAGE:
					// For image messages the content string goes through getMiddleChatImage, and
					// the result loads with the goods placeholder.
					senderContentLayout.setVisibility(View.GONE);
					senderImage.setVisibility(View.VISIBLE);
					MediaUtils.displayImage(mContext, senderImage, MediaUtils.getMiddleChatImage(data.getContent()) , "goods");
					break;
				}
			} else {
				if (userInfo.getUserid() == data.getReceiver()) {
					sender.setVisibility(View.GONE);
					receiver.setVisibility(View.VISIBLE);
					MediaUtils
							.displayImage(mContext, receiverIcon, user.getUserIcon(), "user");
					switch (data.getType()) {
					case ChatConst.CHAT_TYPE_TEXT:
						receiverImage.setVisibility(View.GONE);
						receiverContentLayout.setVisibility(View.VISIBLE);
						receiverContent.setText(data.getContent());
						break;
					case ChatConst.CHAT_TYPE_IMAGE:
						receiverContentLayout.setVisibility(View.GONE);
						receiverImage.setVisibility(View.VISIBLE);
						MediaUtils.displayImage(mContext, receiverImage, MediaUtils.getMiddleChatImage(data.getContent()),
								"goods");
						break;
					}
				}
			}
		}

		@Override
		public void setLayoutParams() {
		}
	}
}
