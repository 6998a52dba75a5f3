/*
 * Sends follow-list requests for goods and folds the server's replies into shared singleton
 * caches. getFollowGoods asks for the whole list. changeFollowState chooses between a delete and
 * an insert by checking whether the cached follow model already holds the given gid, so the toggle
 * depends on what has been loaded. Replies are handled in analyzeResult, which switches on the
 * service and command tags given to httpPost, updates GoodsFollowData and then calls the
 * activity's UpdateUI. A full list reply also fills the goods, user and buyer caches from the same
 * JSON object.
 */
package auction.com.yxgames.service;

import auction.com.yxgames.auction.AuctionBaseActivity;
import auction.com.yxgames.constant.AuctionBaseConst;
import auction.com.yxgames.constant.BuyerConst;
import auction.com.yxgames.constant.GoodsConst;
import auction.com.yxgames.constant.GoodsFollowConst;
import auction.com.yxgames.constant.UserConst;
import auction.com.yxgames.data.BuyerData;
import auction.com.yxgames.data.GoodsData;
import auction.com.yxgames.data.GoodsFollowData;
import auction.com.yxgames.data.UserData;
import auction.com.yxgames.model.BuyerModel;
import auction.com.yxgames.model.GoodsFollowModel;
import auction.com.yxgames.model.GoodsModel;
import auction.com.yxgames.model.UserModel;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.type.GoodsFollowEnum;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsFollowService extends AuctionBaseService{
	/**
	 * Created lazily on the first getInstance call and reused afterwards.
	 */
	private static GoodsFollowService instance = null;

	public static GoodsFollowService getInstance() {
		if (instance == null)
			instance = new GoodsFollowService();
		return instance;
	}

	/**
	 * 取得收藏物品
	 */
	public void getFollowGoods(AuctionBaseActivity activity) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_GOODS_FOLLOW);
		params.put(AuctionBaseConst.PARAM_METHOD, AuctionBaseConst.CMD_SELECT);
		// The CMD_GET tag travels with the request so analyzeResult can route the reply to
		// analyzeGoodsFollow.
		httpPost(url, params, activity, AuctionBaseEnum.SERVICE_GOODS_FOLLOW, GoodsFollowEnum.CMD_GET);
	}
	
	/**
	 * 添加或取消收藏物品
	 */
	public void changeFollowState(AuctionBaseActivity activity, int gid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(GoodsConst.GID, String.valueOf(gid));
		params.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_GOODS_FOLLOW);
		// With no follow list cached, every gid counts as not followed and an insert is sent. For
		// example, if the cached list holds 7, gid 7 sends a delete and gid 8 sends an insert.
		if(GoodsFollowData.getInstance().getData()!=null &&
				GoodsFollowData.getInstance().getData().getFollowGoods().contains(gid)){
			params.put(AuctionBaseConst.PARAM_METHOD, AuctionBaseConst.CMD_DELETE);
			httpPost(url, params, activity, AuctionBaseEnum.SERVICE_GOODS_FOLLOW, GoodsFollowEnum.CMD_DELETE);
		}else{
			params.put(AuctionBaseConst.PARAM_METHOD, AuctionBaseConst.CMD_INSERT);
			httpPost(url, params, activity, AuctionBaseEnum.SERVICE_GOODS_FOLLOW, GoodsFollowEnum.CMD_ADD);
		}
	}


	/**
	 * Matched follow commands return right after their own UpdateUI, so the UI is notified once.
	 * Other services, and commands that match no case, fall through to the final UpdateUI call.
	 */
	@Override
	public void analyzeResult(JSONObject resultData, AuctionBaseActivity activity,
			AuctionBaseEnum service, Object cmd) {
		switch (service) {
		case SERVICE_GOODS_FOLLOW:
			switch ((GoodsFollowEnum) cmd) {
			case CMD_GET:
				analyzeGoodsFollow(resultData);	
				activity.UpdateUI(service, cmd);
				return;
			case CMD_ADD:
				// The add and delete replies are applied to the cached follow model, or to a new
				// one when no follow list has been loaded yet.
				GoodsFollowModel goodsFollowModel = GoodsFollowData.getInstance().getData();
				if (goodsFollowModel == null)
					goodsFollowModel = new GoodsFollowModel();
				goodsFollowModel.saveModel(resultData);
				GoodsFollowData.getInstance().setData(goodsFollowModel);
				activity.UpdateUI(service, cmd);
				return;
			case CMD_DELETE:
				// The delete reply is written into the cached model in place, and the model is
				// then stored back.
				GoodsFollowModel cachedFollowModel = GoodsFollowData.getInstance().getData();
				cachedFollowModel.saveModel(resultData);
				GoodsFollowData.getInstance().setData(cachedFollowModel);
				activity.UpdateUI(service, cmd);
				return;

			}
			break;
		}
		activity.UpdateUI(service, cmd);
	}
	
	/**
	 * Array-shaped replies are ignored for this service, and no UpdateUI is sent for them.
	 */
	@Override
	protected void analyzeResult(JSONArray resultData, AuctionBaseActivity activity,
			AuctionBaseEnum service, Object cmd) {
		
	}
	
	/**
	 * Each section of the reply is optional. The follow model is replaced by a new one, and
	 * setRequestFollow(true) marks the list as loaded. Goods, users and buyers are stored one at a
	 * time through their data singletons. A JSONException skips the remaining sections but keeps
	 * what was already stored.
	 */
	private void analyzeGoodsFollow(JSONObject resultData){	
		try {
			if(resultData.has(GoodsFollowConst.BASENAME)){
				JSONObject followGoods = resultData.getJSONObject(GoodsFollowConst.BASENAME);
				GoodsFollowModel goodsFollowModel = new GoodsFollowModel();
				goodsFollowModel.saveModel(followGoods);
				GoodsFollowData.getInstance().setData(goodsFollowModel);
				GoodsFollowData.getInstance().setRequestFollow(true);
			}
			
			if(resultData.has(GoodsConst.BASENAME)){
				JSONArray goods = resultData.getJSONArray(GoodsConst.BASENAME);
				for(int i = 0; i < goods.length(); i++){
					GoodsModel goodsModel = new GoodsModel();
					goodsModel.saveModel(goods.getJSONObject(i));
					GoodsData.getInstance().setGoods(goodsModel);
				}
			}
			
			if(resultData.has(UserConst.BASENAME)){
				JSONArray users = resultData.getJSONArray(UserConst.BASENAME);
				for(int i = 0; i < users.length(); i++){
					UserModel userModel = new UserModel();
					userModel.saveModel(users.getJSONObject(i));
					UserData.getInstance().setUser(userModel);
				}
			}
			
			if(resultData.has(BuyerConst.BASENAME)){
				JSONArray buyers = resultData.getJSONArray(BuyerConst.BASENAME);
				for(int i = 0; i < buyers.length(); i++){
					BuyerModel buyerModel = new BuyerModel();
					buyerModel.saveModel(buyers.getJSONObject(i));
					BuyerData.getInstance().setBuyer(buyerModel);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
