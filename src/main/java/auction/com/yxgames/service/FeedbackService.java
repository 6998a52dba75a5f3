/*
 * Sends a feedback form to the server and refreshes the calling activity when a reply of either
 * shape arrives; nothing from the reply is stored.
 */
package auction.com.yxgames.service;

import auction.com.yxgames.auction.AuctionBaseActivity;
import auction.com.yxgames.constant.AuctionBaseConst;
import auction.com.yxgames.constant.FeedbackConst;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.type.FeedbackEnum;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackService extends AuctionBaseService {

	private static FeedbackService instance;

	public static FeedbackService getInstance() {
		if (instance == null) {
			instance = new FeedbackService();
		}
		return instance;
	}

	public void sendFeedback(AuctionBaseActivity activity, Map<String, String> values) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_FEEDBACK);
		params.put(AuctionBaseConst.PARAM_METHOD, FeedbackConst.CMD_INSERT);
		// Added after the action and method, so a caller value with the same key overrides them.
		params.putAll(values);
		httpPost(url, params, activity, AuctionBaseEnum.SERVICE_FEEDBACK, FeedbackEnum.CMD_NEW);
	}

	@Override
	protected void analyzeResult(JSONObject resultData, AuctionBaseActivity activity, AuctionBaseEnum service, Object cmd) {
		// The reply content is ignored; the activity is told only which service and command
		// finished.
		activity.UpdateUI(service, cmd);
	}

	@Override
	protected void analyzeResult(JSONArray resultData, AuctionBaseActivity activity, AuctionBaseEnum service, Object cmd) {
		activity.UpdateUI(service, cmd);
	}

}
