/*
 * Posts new comments on a goods item and loads further comments for it, caching them in
 * CommentData. analyzeResult stores the server's copy of an added comment, or a page of comments
 * together with the users in that reply, and then refreshes the activity for every command.
 */
package auction.com.yxgames.service;

import auction.com.yxgames.auction.AuctionBaseActivity;
import auction.com.yxgames.constant.AuctionBaseConst;
import auction.com.yxgames.constant.CommentConst;
import auction.com.yxgames.data.CommentData;
import auction.com.yxgames.model.CommentModel;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.type.CommentEnum;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentService extends AuctionBaseService {

	private static CommentService instance;

	public static CommentService getInstance() {
		if (instance == null) {
			instance = new CommentService();
		}
		return instance;
	}

	/**
	 * gid, content and reply are sent as form values, with both numbers written as decimal
	 * strings.
	 */
	public void newComment(AuctionBaseActivity activity, int gid, String content, int reply) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_COMMENT);
		params.put(AuctionBaseConst.PARAM_METHOD, AuctionBaseConst.CMD_INSERT);
		params.put(CommentConst.GID, String.valueOf(gid));
		params.put(CommentConst.CONTENT, content);
		params.put(CommentConst.REPLY, String.valueOf(reply));
		httpPost(url, params, activity, AuctionBaseEnum.SERVICE_COMMENT, CommentEnum.CMD_ADD);
	}

	public void getMoreComments(AuctionBaseActivity activity, int gid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_COMMENT);
		params.put(AuctionBaseConst.PARAM_METHOD, AuctionBaseConst.CMD_SELECT);
		params.put(CommentConst.GID, String.valueOf(gid));
		// The cast requires CommentData to hand back a TreeSet; last() is then the greatest
		// comment under CommentModel's ordering, and its cid is sent.
		TreeSet<CommentModel> commentModelSet = (TreeSet<CommentModel>) CommentData.getInstance().getComments(gid);
		// Continue after the last comment already loaded
		if (commentModelSet.size() > 0) {
			CommentModel commentModel = commentModelSet.last();
			params.put(CommentConst.CID, String.valueOf(commentModel.getCid()));
		}
		httpPost(url, params, activity, AuctionBaseEnum.SERVICE_COMMENT, CommentEnum.CMD_GET);
	}

	@Override
	protected void analyzeResult(JSONObject resultData, AuctionBaseActivity activity, AuctionBaseEnum service, Object cmd) {
		// cmd must be a CommentEnum, or the cast throws ClassCastException.
		switch ((CommentEnum) cmd) {
		case CMD_ADD:
			// A null reply stores nothing, but the activity is still refreshed below.
			if (resultData != null) {
				CommentModel commentModel = new CommentModel();
				commentModel.saveModel(resultData);
				CommentData.getInstance().setComments(commentModel);
			}
			break;
		case CMD_GET:
			analyzeComments(resultData);
			break;
		default:
			break;
		}
		activity.UpdateUI(service, cmd);
	}

	@Override
	protected void analyzeResult(JSONArray resultData, AuctionBaseActivity activity, AuctionBaseEnum service, Object cmd) {

	}

	private void analyzeComments(JSONObject resultData) {
		try {
			if (resultData.has(CommentConst.BASENAME)) {
				JSONArray comments = resultData.getJSONArray(CommentConst.BASENAME);
				for (int i = 0; i < comments.length(); i++) {
					CommentModel commentModel = new CommentModel();
					commentModel.saveModel(comments.getJSONObject(i));
					CommentData.getInstance().setComments(commentModel);
				}
			}
			// Inside the try, so users are read only if the comments section parsed without a
			// JSONException; a reply with no comments key still has its users read.
			UserService.getInstance().analyzeUsers(resultData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
