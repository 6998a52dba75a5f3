/*
 * Binds system-level notifications into rows: a "sys" notification shows a fixed title and the
 * content from its payload, while a "user" notification with a reputation payload shows an up or
 * down icon, title and text with the reputation level filled in. The time is trimmed the same way
 * as in the trade notification rows.
 */
package auction.com.yxgames.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import auction.com.yxgames.constant.NotifyConst;
import auction.com.yxgames.constant.UserConst;
import auction.com.yxgames.model.NotifyModel;
import auction.com.yxgames.util.GeneralUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.yxgames.auction.R;

import java.util.HashMap;
import java.util.Map;

public class SystemNotifyAdapter extends AuctionBaseAdapter {

	public SystemNotifyAdapter(Context context) {
		super(context);
	}

	@Override
	public int getConvertViewId() {
		return R.layout.item_system_notify;
	}

	@Override
	public AuctionBaseHolder getNewHolder() {
		return new ViewHolder();
	}

	class ViewHolder extends AuctionBaseHolder<NotifyModel> {

		@ViewInject(R.id.system_notify_img)
		ImageView notifyImageView;

		@ViewInject(R.id.system_notify_title)
		TextView notifyTitleTextView;

		@ViewInject(R.id.system_notify_content)
		TextView notifyContentTextView;

		@ViewInject(R.id.system_notify_time)
		TextView notifyTimeTextView;

		@Override
		public void setLayoutParams() {

		}

		@Override
		public void loadData(NotifyModel notifyModel, int position) {
			// These defaults apply to unknown types: the system icon with an empty title and empty
			// content.
			int imageId = R.drawable.system_notify;
			String notifyTitle = "";
			String notifyContent = "";

			switch (notifyModel.getType()) {
			case "sys":
				notifyTitle = mContext.getResources().getText(R.string.system_notify).toString();
				// The content is read straight from the payload under NotifyConst.CONTENT and cast
				// to String.
				notifyContent = (String) notifyModel.getNotify(NotifyConst.CONTENT);
				break;
			case "user":
				// A "user" notification without a reputation payload keeps the defaults.
				if (notifyModel.hasKey(UserConst.REPUTATION)) {
					Map<String, Object> map = (HashMap<String, Object>) notifyModel
							.getNotify(UserConst.REPUTATION);
					// the content text carries a "level" placeholder for the reputation level
					if (UserConst.REPUTATION_UP.equals(map
							.get(UserConst.REPUTATION_UP_DOWN))) {
						imageId = R.drawable.sys_reputation_up;
						notifyTitle = mContext.getResources().getText(R.string.reputation_up).toString();
						// Every occurrence of "level" in the text is replaced, so a text ending
						// "reached level" with level 5 reads "reached 5".
						notifyContent = mContext.getResources().getText(R.string.reputation_up_content).toString().replace("level", String.valueOf(map.get(UserConst.REPUTATION_LEVEL)));
					} else {
						imageId = R.drawable.sys_reputation_down;
						notifyTitle = mContext.getResources().getText(R.string.reputation_down).toString();
						notifyContent = mContext.getResources().getText(R.string.reputation_down_content).toString().replace("level", String.valueOf(map.get(UserConst.REPUTATION_LEVEL)));
					}
				}
				break;
			}

			notifyImageView.setImageResource(imageId);
			notifyTitleTextView.setText(notifyTitle);
			notifyContentTextView.setText(notifyContent);
			notifyTimeTextView.setText(GeneralUtils.substr(
					notifyModel.getCtime(), 16, false));
		}
	}
}
