package auction.com.yxgames.util;

import android.content.Intent;

import auction.com.yxgames.auction.AuctionBaseActivity;
import auction.com.yxgames.auction.LoginActivity;
import auction.com.yxgames.constant.AuctionBaseConst;
import auction.com.yxgames.data.UserData;
import auction.com.yxgames.model.UserInfoModel;

public class AuthUtils {
	/**
	 * check is logged in
	 */
	public static boolean checkLogin(AuctionBaseActivity context) {
		UserInfoModel userInfo = UserData.getInstance().getUserInfo();
		if (null == userInfo) {
			Intent intent = new Intent(context, LoginActivity.class);
			// REQUEST_LOGIN lets the caller tell the login result apart in onActivityResult, and
			// the method reports false meanwhile.
			context.startActivityForResult(intent, AuctionBaseConst.REQUEST_LOGIN);
			return false;
		}
		return true;
	}
}
