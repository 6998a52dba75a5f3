/*
 * Handles connectivity-change broadcasts. When NetworkUtils reports no network it shows a
 * check-internet tip; otherwise it asks ChatService for its connection.
 */
package auction.com.yxgames.auction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import auction.com.yxgames.service.ChatService;
import auction.com.yxgames.util.GeneralUtils;
import auction.com.yxgames.util.NetworkUtils;

import com.lidroid.xutils.util.LogUtils;

public class AuctionReceiver extends BroadcastReceiver {

	public static final String ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	Context context;
	Intent intent;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The context and intent are kept in fields so networkChanged can read them. Each
		// broadcast overwrites them.
		this.context = context;
		this.intent = intent;
		LogUtils.e(intent.getAction());
		switch (intent.getAction()) {
		case ACTION:
			networkChanged();
			break;
		}
	}

	private void networkChanged() {
		boolean networkAvaliable = NetworkUtils.networkEnable(context);
		if(!networkAvaliable){
			GeneralUtils.showErrorTip(context, R.string.check_internet);
		}else{
			ChatService.getInstance(context).getConnection();
		}
	}

}
