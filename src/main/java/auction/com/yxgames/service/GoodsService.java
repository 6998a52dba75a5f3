/*
 * Builds goods requests (list pages, one user's listings, details, creation, cancellation and
 * search) and parses the replies into the shared goods, order, comment, user and buyer caches.
 * List requests page by cursor: unless forceRefresh is set, they take the last gid in the matching
 * cached list and send it, or its visit count or end time, depending on the sort order. When
 * forceRefresh is set, that list is cleared first instead. Each request carries a GoodsEnum tag
 * that analyzeResult uses to pick a parser, and the activity's UpdateUI is called afterwards. Most
 * parsers also pass the whole reply to UserService and BuyerService so related users and buyers
 * are cached alongside the goods.
 */
package auction.com.yxgames.service;

import auction.com.yxgames.auction.AuctionBaseActivity;
import auction.com.yxgames.constant.AuctionBaseConst;
import auction.com.yxgames.constant.CommentConst;
import auction.com.yxgames.constant.GoodsConst;
import auction.com.yxgames.constant.OrderConst;
import auction.com.yxgames.constant.RefundConst;
import auction.com.yxgames.data.CommentData;
import auction.com.yxgames.data.GoodsData;
import auction.com.yxgames.data.OrderData;
import auction.com.yxgames.data.UserData;
import auction.com.yxgames.model.CommentModel;
import auction.com.yxgames.model.GoodsModel;
import auction.com.yxgames.model.OrderModel;
import auction.com.yxgames.model.RefundModel;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.type.GoodsEnum;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsService extends AuctionBaseService {
	/**
	 * Created lazily on the first getInstance call and reused afterwards.
	 */
	private static GoodsService instance = null;

	public static GoodsService getInstance() {
		if (instance == null)
			instance = new GoodsService();
		return instance;
	}

	/**
	 * 取得类别物品列表
	 */
	public void getGoodsList(AuctionBaseActivity activity, String order,
			String category, boolean forceRefresh) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_GOODS);
		params.put(AuctionBaseConst.PARAM_METHOD, GoodsConst.CMD_LIST);
		params.put(GoodsConst.PARAM_SORT, order);
		params.put(GoodsConst.CATEGORY, category);
		// The last entry of the cached category list is the point to continue from. For example,
		// with cached gids [12, 9, 5] and order "visit", it sends gid 5 plus the visit count of
		// goods 5 if that goods is cached. For "end" it sends only goods 5's end time, and any
		// other order sends no cursor.
		if(!forceRefresh){
			int size = GoodsData.getInstance().getCategoryList().size();
			if(size > 0){
				int lastGid = GoodsData.getInstance().getCategoryList().get(size-1);
				// order must not be null once the cached list is non-empty, because a switch on a
				// null String throws NullPointerException.
				switch (order) {
					case "new":
						params.put(GoodsConst.PARAM_GOODS_ID, String.valueOf(lastGid));
						break;
					case "visit":
						params.put(GoodsConst.PARAM_GOODS_ID, String.valueOf(lastGid));
						GoodsModel goodsModel = GoodsData.getInstance().getGoods(lastGid);
						if(goodsModel != null){
							params.put(GoodsConst.VISIT, String.valueOf(goodsModel.getVisit()));
						}
						break;
		
					case "end":
						GoodsModel lastGoodsModle = GoodsData.getInstance().getGoods(lastGid);
						if(lastGoodsModle != null){
							params.put(GoodsConst.END_TIME, String.valueOf(lastGoodsModle.getEndTime()));
						}
						break;
				}	
			}
		}else{
			// The category list is emptied before the request goes out, so it holds no old pages
			// when the reply arrives.
			GoodsData.getInstance().clearCategoryList();
		}
		
		httpPost(url, params, activity, AuctionBaseEnum.SERVICE_GOODS, GoodsEnum.CMD_CATEGORY_LIST);
	}

	/**
	 * 显示所有的用户当前拍卖的物品
	 */
	public void getGoodsList(AuctionBaseActivity activity, String order, boolean forceRefresh) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_GOODS);
		params.put(AuctionBaseConst.PARAM_METHOD, GoodsConst.CMD_LIST);
		params.put(GoodsConst.PARAM_SORT, order);
		// This uses the same cursor logic as the category overload, but over the cached all-goods
		// list. forceRefresh clears that list directly through the list returned by
		// getGoodsList().
		if(!forceRefresh){
			int size = GoodsData.getInstance().getGoodsList().size();
			if(size > 0){
				int lastGid = GoodsData.getInstance().getGoodsList().get(size-1);
				switch (order) {
					case "new":
						params.put(GoodsConst.PARAM_GOODS_ID, String.valueOf(lastGid));
						break;
					case "visit":
						params.put(GoodsConst.PARAM_GOODS_ID, String.valueOf(lastGid));
						GoodsModel goodsModel = GoodsData.getInstance().getGoods(lastGid);
						if(goodsModel != null){
							params.put(GoodsConst.VISIT, String.valueOf(goodsModel.getVisit()));
						}
						break;
					case "end":
						GoodsModel lastGoodsModle = GoodsData.getInstance().getGoods(lastGid);
						if(lastGoodsModle != null){
							params.put(GoodsConst.END_TIME, String.valueOf(lastGoodsModle.getEndTime()));
						}
						break;
				}
			}
		}else{
			GoodsData.getInstance().getGoodsList().clear();
		}
		
		httpPost(url, params, activity, AuctionBaseEnum.SERVICE_GOODS, GoodsEnum.CMD_LIST);
	}

	/**
	 * 显示某个用户当前拍卖的所有物品列表
	 */
	public void getUserGoodsList(AuctionBaseActivity activity, int userid,
			boolean forceRefresh) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_GOODS);
		params.put(AuctionBaseConst.PARAM_METHOD, GoodsConst.CMD_ULIST);
		if(!forceRefresh){
			// The user's cached gids are cast to TreeSet so that last() returns the greatest gid,
			// and an empty set sends 0 as the cursor. With forceRefresh, no cursor is sent and the
			// cached user list is left unchanged.
			TreeSet<Integer> userGoods = (TreeSet<Integer>) GoodsData.getInstance().getUserGoods(userid);
			int lastGid = userGoods.isEmpty() ? 0 : userGoods.last();
			params.put(GoodsConst.PARAM_GOODS_ID, String.valueOf(lastGid));
		}
		params.put(GoodsConst.USERID, String.valueOf(userid));
		httpPost(url, params, activity, AuctionBaseEnum.SERVICE_GOODS, GoodsEnum.CMD_ULIST);
	}

	/**
	 * 显示物品详细信息
	 */
	public void getGoodsDetail(AuctionBaseActivity activity, int gid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_GOODS);
		params.put(AuctionBaseConst.PARAM_METHOD, GoodsConst.CMD_DETAIL);
		params.put(GoodsConst.GID, String.valueOf(gid));
		httpPost(url, params, activity, AuctionBaseEnum.SERVICE_GOODS, GoodsEnum.CMD_DETAIL);
	}
	
	/**
	 * 显示物品详细信息(后台请求)
	 */
	public void getGoodsDetailBackGround(AuctionBaseActivity activity, int gid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_GOODS);
		params.put(AuctionBaseConst.PARAM_METHOD, GoodsConst.CMD_DETAIL);
		params.put(GoodsConst.GID, String.valueOf(gid));
		// Differs from getGoodsDetail only by the trailing false passed to httpPost. The reply is
		// parsed by the same analyzeGoodsDetail.
		httpPost(url, params, activity, AuctionBaseEnum.SERVICE_GOODS, GoodsEnum.CMD_DETAIL, false);
	}

	/**
	 * 新增物品
	 */
	public void addGoods(AuctionBaseActivity activity, Map<String, String> values) {

		Map<String, String> params = new HashMap<String, String>();
		params.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_GOODS);
		params.put(AuctionBaseConst.PARAM_METHOD, GoodsConst.CMD_INSERT);
		// values is added after the action and method, so a caller key equal to either of them
		// overwrites it.
		params.putAll(values);

		httpPost(url, params, activity, AuctionBaseEnum.SERVICE_GOODS, GoodsEnum.CMD_NEW);
	}

	/**
	 * 取消物品
	 */
	public void cancleGoods(AuctionBaseActivity activity, int gid) {

		Map<String, String> params = new HashMap<String, String>();
		params.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_GOODS);
		params.put(AuctionBaseConst.PARAM_METHOD, GoodsConst.CMD_DELETE);
		params.put(GoodsConst.GID, String.valueOf(gid));

		// The reply goes to analyzeGoodsCancle, which stores the goods state returned by the
		// server.
		httpPost(url, params, activity, AuctionBaseEnum.SERVICE_GOODS, GoodsEnum.CMD_CANCLE);
	}

	/**
	 * 搜索物品
	 */
	public void searchGoods(AuctionBaseActivity activity, String searchWord) {

		Map<String, String> params = new HashMap<String, String>();
		params.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_GOODS);
		params.put(AuctionBaseConst.PARAM_METHOD, GoodsConst.CMD_SEARCH);
		params.put(GoodsConst.PARAM_WORD, searchWord);

		httpPost(url, params, activity, AuctionBaseEnum.SERVICE_GOODS, GoodsEnum.CMD_SEARCH);
	}
	
	/**
	 * 搜索物品
	 */
	public void searchGoods(AuctionBaseActivity activity, String searchWord,String category) {

		Map<String, String> params = new HashMap<String, String>();
		params.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_GOODS);
		params.put(AuctionBaseConst.PARAM_METHOD, GoodsConst.CMD_SEARCH);
		params.put(GoodsConst.PARAM_WORD, searchWord);
		// Same as the one-argument search, with a category filter added.
		params.put(GoodsConst.CATEGORY, category);

		httpPost(url, params, activity, AuctionBaseEnum.SERVICE_GOODS, GoodsEnum.CMD_SEARCH);
	}

	/**
	 * Every SERVICE_GOODS command reaches the single UpdateUI call after its parser runs. Other
	 * services skip parsing but still update the UI. For this service, cmd must be a GoodsEnum, or
	 * the cast throws ClassCastException.
	 */
	@Override
	public void analyzeResult(JSONObject resultData,
			AuctionBaseActivity activity, AuctionBaseEnum service, Object cmd) {

		switch (service) {
		case SERVICE_GOODS:
			switch ((GoodsEnum) cmd) {
			case CMD_LIST:
				analyzeGoodsList(resultData);
				break;
			case CMD_CATEGORY_LIST:
				analyzeCategoryList(resultData);
				break;
			case CMD_ULIST:
				analyzeUserGoodsList(resultData);
				break;
			case CMD_DETAIL:
				analyzeGoodsDetail(resultData);
				break;
			case CMD_NEW:
				analyzeGoodsNew(resultData);
				break;
			case CMD_CANCLE:
				analyzeGoodsCancle(resultData);
				break;
			case CMD_SEARCH:
				analyzeGoodsSearch(resultData);
			}
			break;
		}
		activity.UpdateUI(service, cmd);
	}

	/**
	 * An array reply to a search is treated as an empty result, so the search list is cleared
	 * before the UI update. Other commands only update the UI.
	 */
	@Override
	protected void analyzeResult(JSONArray resultData, AuctionBaseActivity activity,
			AuctionBaseEnum service, Object cmd) {
		switch (service) {
		case SERVICE_GOODS:
			switch ((GoodsEnum) cmd) {
			case CMD_SEARCH:
				GoodsData.getInstance().clearSearchList();
				break;
			}
			break;
		}
		activity.UpdateUI(service, cmd);
	}

	/**
	 * The returned goods replaces the cached entry through setGoods. A reply without the goods key
	 * changes nothing.
	 */
	private void analyzeGoodsCancle(JSONObject resultData) {

		if(resultData.has(GoodsConst.BASENAME)){
			try {
				JSONObject goods = resultData.getJSONObject(GoodsConst.BASENAME);
				GoodsModel goodsModel = new GoodsModel();
				
				goodsModel.saveModel(goods);
				GoodsData.getInstance().setGoods(goodsModel);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
	}

	private void analyzeGoodsSearch(JSONObject resultData) {
		// The list is cleared first so that each search shows only its own results, even when the
		// reply has no goods key.
		GoodsData.getInstance().clearSearchList();
		try {
			if(resultData.has(GoodsConst.BASENAME)){
				JSONArray goods = resultData.getJSONArray(GoodsConst.BASENAME);
				for (int i = 0; i < goods.length(); i++) {
					GoodsModel goodsModel = new GoodsModel();
					goodsModel.saveModel(goods.getJSONObject(i));
					GoodsData.getInstance().setSearchList(goodsModel);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Users and buyers are parsed after the catch, so they are still read if the goods array
		// failed to parse.
		UserService.getInstance().analyzeUsers(resultData);
		BuyerService.getInstance().analyzeBuyers(resultData);
	}

	private void analyzeGoodsNew(JSONObject resultData) {

		// The whole reply is parsed as the goods object here, not a keyed section as in the other
		// parsers.
		GoodsModel goodsModel = new GoodsModel();
		goodsModel.saveModel(resultData);

		// The new goods joins the current user's list only when that list already has entries, so
		// a list that was never fetched does not gain a lone entry. It is always added to the
		// all-goods list.
		if (GoodsData.getInstance().getUserGoods(UserData.getInstance().getUserInfo().getUserid()).size() > 0) {
			GoodsData.getInstance().setUserGoods(goodsModel);
		}

		GoodsData.getInstance().setGoodsList(goodsModel);
	}

	private void analyzeGoodsDetail(JSONObject resultData){
		// gid ends as the gid of the last goods in the array, or 0 when there are none. It is then
		// passed to analyzeBuyers.
		int gid = 0;
		try {
			
			if(resultData.has(GoodsConst.BASENAME)){
				JSONArray goods = resultData.getJSONArray(GoodsConst.BASENAME);
				for(int i = 0; i < goods.length(); i++){
					GoodsModel goodsModel = new GoodsModel();
					goodsModel.saveModel(goods.getJSONObject(i));
					GoodsData.getInstance().setGoods(goodsModel);
					gid = goodsModel.getGid();
				}
			}
			
			if(resultData.has(OrderConst.BASENAME)){
				JSONArray orders = resultData.getJSONArray(OrderConst.BASENAME);
				for(int i = 0; i < orders.length(); i++){
					OrderModel orderModel = new OrderModel();
					orderModel.saveModel(orders.getJSONObject(i));
					OrderData.getInstance().setOrder(orderModel);
				}
			}
			
			if(resultData.has(CommentConst.BASENAME)){
				JSONArray comments = resultData.getJSONArray(CommentConst.BASENAME);
				for(int i = 0; i < comments.length(); i++){
					CommentModel commentModel = new CommentModel();
					commentModel.saveModel(comments.getJSONObject(i));
					CommentData.getInstance().setComments(commentModel);
				}
			}
			
			// Here the refund is a single object, unlike the array in analyzeUserGoodsList, and it
			// is filed under its own gid.
			if(resultData.has(RefundConst.BASENAME)){
				RefundModel refundModel = new RefundModel();
				refundModel.saveModel(resultData.getJSONObject(RefundConst.BASENAME));
				GoodsData.getInstance().setRefund(refundModel.getGid(), refundModel);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		UserService.getInstance().analyzeUsers(resultData);
		BuyerService.getInstance().analyzeBuyers(resultData,gid);
	}
	
	/**
	 * Each goods is stored through setGoodsList, which backs the list that getGoodsList pages
	 * from. Users and buyers are parsed after the catch either way.
	 */
	public void analyzeGoodsList(JSONObject resultData) {
		try {
			
			if(resultData.has(GoodsConst.BASENAME)){
				JSONArray goods = resultData.getJSONArray(GoodsConst.BASENAME);
				for (int i = 0; i < goods.length(); i++) {
					GoodsModel goodsModel = new GoodsModel();
					goodsModel.saveModel(goods.getJSONObject(i));
					GoodsData.getInstance().setGoodsList(goodsModel);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		UserService.getInstance().analyzeUsers(resultData);
		BuyerService.getInstance().analyzeBuyers(resultData);
	}
	
	/**
	 * Mirrors analyzeGoodsList but stores into the category list that the category overload of
	 * getGoodsList pages from.
	 */
	public void analyzeCategoryList(JSONObject resultData) {
		try {
			
			if(resultData.has(GoodsConst.BASENAME)){
				JSONArray goods = resultData.getJSONArray(GoodsConst.BASENAME);
				
				for (int i = 0; i < goods.length(); i++) {
					GoodsModel goodsModel = new GoodsModel();
					goodsModel.saveModel(goods.getJSONObject(i));
					GoodsData.getInstance().setCategoryList(goodsModel);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		UserService.getInstance().analyzeUsers(resultData);
		BuyerService.getInstance().analyzeBuyers(resultData);
	}

	/**
	 * Parses a user's listings along with their orders and refunds. Sections are read in order, so
	 * a JSONException in one skips all later sections. Users and buyers are still parsed after the
	 * catch.
	 */
	private void analyzeUserGoodsList(JSONObject resultData) {
		try {
			if(resultData.has(GoodsConst.BASENAME)){
				JSONArray goods = resultData.getJSONArray(GoodsConst.BASENAME);
				for (int i = 0; i < goods.length(); i++) {
					GoodsModel goodsModel = new GoodsModel();
					goodsModel.saveModel(goods.getJSONObject(i));
					GoodsData.getInstance().setUserGoods(goodsModel);
				}
			}
			
			if(resultData.has(OrderConst.BASENAME)){
				JSONArray orders = resultData.getJSONArray(OrderConst.BASENAME);
				for(int i = 0; i < orders.length(); i++){
					OrderModel orderModel = new OrderModel();
					orderModel.saveModel(orders.getJSONObject(i));
					OrderData.getInstance().setOrder(orderModel);
				}
			}
			
			if(resultData.has(RefundConst.BASENAME)){
				JSONArray refunds = resultData.getJSONArray(RefundConst.BASENAME);
				for(int i = 0; i < refunds.length(); i++){
					RefundModel refundModel = new RefundModel();
					refundModel.saveModel(refunds.getJSONObject(i));
					GoodsData.getInstance().setRefund(refundModel.getGid(), refundModel);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		UserService.getInstance().analyzeUsers(resultData);
		BuyerService.getInstance().analyzeBuyers(resultData);
	}
}
