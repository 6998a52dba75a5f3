/*
 * Requests the buyer list from the server and turns the reply into cached goods, order, refund,
 * buyer and user records held by the data singletons. getBuyerList builds the action and method
 * parameters, may add an mtime taken from a cached buyer record, and posts the request tagged
 * SERVICE_BUYER and CMD_LIST. analyzeResult sends CMD_LIST replies to analyzeBuyerList and then
 * refreshes the activity. The public analyzeBuyers overloads let other code load buyer records
 * from a reply; one of them also attaches each buyer to a cached goods record.
 */
package auction.com.yxgames.service;

import auction.com.yxgames.auction.AuctionBaseActivity;
import auction.com.yxgames.constant.AuctionBaseConst;
import auction.com.yxgames.constant.BuyerConst;
import auction.com.yxgames.constant.GoodsConst;
import auction.com.yxgames.constant.OrderConst;
import auction.com.yxgames.constant.RefundConst;
import auction.com.yxgames.data.BuyerData;
import auction.com.yxgames.data.GoodsData;
import auction.com.yxgames.data.OrderData;
import auction.com.yxgames.data.UserData;
import auction.com.yxgames.model.BuyerModel;
import auction.com.yxgames.model.GoodsModel;
import auction.com.yxgames.model.OrderModel;
import auction.com.yxgames.model.RefundModel;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.type.BuyerEnum;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyerService extends AuctionBaseService {

	/**
	 * Created on the first getInstance call and shared by every later caller.
	 */
	private static BuyerService instance;

	public static BuyerService getInstance() {
		if (instance == null) {
			instance = new BuyerService();
		}
		return instance;
	}

	public void getBuyerList(AuctionBaseActivity activity, boolean forceRefresh) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_BUYER);
		params.put(AuctionBaseConst.PARAM_METHOD, BuyerConst.CMD_SELECT);
		// The cast requires BuyerData to hand back a TreeSet, which keeps ids in ascending order,
		// so last() gives the highest gid.
		TreeSet<Integer> buyerList = (TreeSet<Integer>) BuyerData.getInstance().getBuyerList();
		// Unless forced, only fetch entries changed since the newest known buyer record
		if (!forceRefresh && buyerList.size() > 0) {
			// For example, a cached set {3, 8, 15} gives gid 15, and that goods' buyer record for
			// the current user supplies the mtime.
			int gid = buyerList.last();
			// getUserInfo must return a logged-in user here, and a buyer record for this gid and
			// user id must be cached, because its mtime is read directly.
			BuyerModel buyerModel = BuyerData.getInstance().getBuyer(gid, UserData.getInstance().getUserInfo().getUserid());
			params.put(BuyerConst.PARAM_MTIME, buyerModel.getMtime());
		}
		httpPost(url, params, activity, AuctionBaseEnum.SERVICE_BUYER, BuyerEnum.CMD_LIST);
	}


	@Override
	public void analyzeResult(JSONObject resultData, AuctionBaseActivity activity, AuctionBaseEnum service, Object cmd) {
		// cmd must be a BuyerEnum, or the cast throws ClassCastException before any parsing.
		switch ((BuyerEnum) cmd) {
		case CMD_LIST:
			analyzeBuyerList(resultData);
			break;
		default:
			break;
		}
		// Runs for every command, including ones the switch does not parse.
		activity.UpdateUI(service, cmd);
	}

	/**
	 * Array-shaped replies are neither parsed nor passed on to the activity.
	 */
	@Override
	protected void analyzeResult(JSONArray resultData, AuctionBaseActivity activity, AuctionBaseEnum service, Object cmd) {

	}

	/**
	 * Each section is optional and is skipped when its key is absent. A JSONException ends the
	 * remaining goods, order and refund parsing, but buyers and users are still read after the
	 * catch.
	 */
	private void analyzeBuyerList(JSONObject resultData) {
		try {
			if (resultData.has(GoodsConst.BASENAME)) {
				JSONArray goods = resultData.getJSONArray(GoodsConst.BASENAME);
				for (int i = 0; i < goods.length(); i++) {
					GoodsModel goodsModel = new GoodsModel();
					goodsModel.saveModel(goods.getJSONObject(i));
					GoodsData.getInstance().setGoods(goodsModel);
				}
			}
			if (resultData.has(OrderConst.BASENAME)) {
				JSONArray orders = resultData.getJSONArray(OrderConst.BASENAME);
				for (int i = 0; i < orders.length(); i++) {
					OrderModel orderModel = new OrderModel();
					orderModel.saveModel(orders.getJSONObject(i));
					OrderData.getInstance().setOrder(orderModel);
				}
			}
			if (resultData.has(RefundConst.BASENAME)) {
				JSONArray refunds = resultData.getJSONArray(RefundConst.BASENAME);
				for (int i = 0; i < refunds.length(); i++) {
					RefundModel refundModel = new RefundModel();
					refundModel.saveModel(refunds.getJSONObject(i));
					// Refunds are stored against their goods id rather than in a list of their
					// own.
					GoodsData.getInstance().setRefund(refundModel.getGid(), refundModel);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Placed outside the try, so a malformed goods, order or refund section cannot block buyer
		// and user parsing.
		analyzeUserBuyers(resultData);
		UserService.getInstance().analyzeUsers(resultData);
	}

	/**
	 * Adds each parsed buyer through setBuyerList; a JSONException stops at the failing item, and
	 * earlier items stay stored.
	 */
	public void analyzeUserBuyers(JSONObject resultData) {
		try {
			if (resultData.has(BuyerConst.BASENAME)) {
				JSONArray buyers = resultData.getJSONArray(BuyerConst.BASENAME);
				for (int i = 0; i < buyers.length(); i++) {
					BuyerModel buyerModel = new BuyerModel();
					buyerModel.saveModel(buyers.getJSONObject(i));
					BuyerData.getInstance().setBuyerList(buyerModel);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stores each buyer through setBuyer only, without touching any goods record.
	 */
	public void analyzeBuyers(JSONObject resultData) {
		try {
			if (resultData.has(BuyerConst.BASENAME)) {
				JSONArray buyers = resultData.getJSONArray(BuyerConst.BASENAME);
				for (int i = 0; i < buyers.length(); i++) {
					BuyerModel buyerModel = new BuyerModel();
					buyerModel.saveModel(buyers.getJSONObject(i));
					BuyerData.getInstance().setBuyer(buyerModel);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The goods record for gid is read before parsing and must already be cached whenever the
	 * reply carries buyers, because each buyer is attached to it.
	 */
	public void analyzeBuyers(JSONObject resultData, int gid) {
		GoodsModel goodsModel = GoodsData.getInstance().getGoods(gid);
		try {
			if (resultData.has(BuyerConst.BASENAME)) {
				JSONArray buyers = resultData.getJSONArray(BuyerConst.BASENAME);
				for (int i = 0; i < buyers.length(); i++) {
					BuyerModel buyerModel = new BuyerModel();
					buyerModel.saveModel(buyers.getJSONObject(i));
					BuyerData.getInstance().setBuyer(buyerModel);
					goodsModel.setBuyerList(buyerModel);
				}
				// The goods record is stored again only after all of its buyers are attached, and
				// only when the buyers key is present.
				GoodsData.getInstance().setGoods(goodsModel);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
