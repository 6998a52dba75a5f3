/*
 * Records a bid on a goods item and merges the server's reply into the buyer and goods singletons.
 * newGoodsLog posts the goods ID and price as strings, tagged SERVICE_GOODS_LOG and CMD_NEW.
 * analyzeResult switches on the command, and for CMD_NEW analyzeNewGoodsLog reads an optional
 * buyer object and then an optional goods object. The buyer is handled first because its gid
 * chooses which stored goods item is refreshed, and that item is given the buyer. After any
 * command, the activity's UpdateUI is called.
 */
package auction.com.yxgames.service;

import auction.com.yxgames.auction.AuctionBaseActivity;
import auction.com.yxgames.constant.AuctionBaseConst;
import auction.com.yxgames.constant.BuyerConst;
import auction.com.yxgames.constant.GoodsConst;
import auction.com.yxgames.constant.LogConst;
import auction.com.yxgames.data.BuyerData;
import auction.com.yxgames.data.GoodsData;
import auction.com.yxgames.model.BuyerModel;
import auction.com.yxgames.model.GoodsModel;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.type.LogEnum;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 竞拍记录Service
 */
public class LogService extends AuctionBaseService {
    /* 单例实例化 */
    private static LogService instance;

    /**
     * 单例函数
     *
     * @return 实例化对象
     */
    public static LogService getInstance() {
        // Lazily creates the single shared instance on its first use.
        if (instance == null) {
            instance = new LogService();
        }
        return instance;
    }

    /**
     * 新增竞拍记录
     */
    public void newGoodsLog(AuctionBaseActivity cls, int gid, double price) {
        // The price goes through String.valueOf(double), so for example 100 is sent as "100.0" and
        // 12.5 as "12.5".
        Map<String, String> params = new HashMap<>();
        // 方法品
        params.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_GOODS_LOG);
        // 方法名
        params.put(AuctionBaseConst.PARAM_METHOD, LogConst.CMD_INSERT);
        // 商品ID
        params.put(LogConst.PARAM_GOODS_ID, String.valueOf(gid));
        // 竞拍价格/当前竞拍价格
        params.put(LogConst.PARAM_PRICE, String.valueOf(price));
        this.httpPost(AuctionBaseService.url, params, cls, AuctionBaseEnum.SERVICE_GOODS_LOG, LogEnum.CMD_NEW);
    }

    /**
     * 分析服务器返回的JSON
     *
     * @param resultData 服务器返回结果
     * @param cls        上下文
     * @param service    服务器响应标识
     * @param cmd        业务指令
     */
    public void analyzeResult(JSONObject resultData, AuctionBaseActivity cls, AuctionBaseEnum service, Object cmd) {
        // 分析数据
        switch ((LogEnum) cmd) {
            // This method switches on the command rather than the service, so cmd must be a
            // LogEnum; other commands skip parsing but still reach UpdateUI.
            case CMD_NEW:
                // 新增物品竞拍Log
                analyzeNewGoodsLog(resultData);
                break;
        }
        // 通知ACTIYIY
        cls.UpdateUI(service, cmd);
    }

    /**
     * 分析服务器返回的JSONArray
     *
     * @param resultData 服务器返回结果
     * @param cls        上下文
     * @param service    服务器响应标识
     * @param cmds       业务指令
     */
    protected void analyzeResult(JSONArray resultData, AuctionBaseActivity cls, AuctionBaseEnum service, Object cmds) {
    }

    /**
     * 分析新增物品竞拍Log
     *
     * @param resultData 服务器返回结果
     */
    private void analyzeNewGoodsLog(JSONObject resultData) {
        // buyer stays null when the reply has no buyer object, and the goods branch then builds a
        // new GoodsModel.
        BuyerModel buyer = null;
        try {
            if (resultData.has(BuyerConst.BASENAME)) {
                buyer = new BuyerModel();
                // 保存竞拍人
                buyer.saveModel(resultData.getJSONObject(BuyerConst.BASENAME));
                // Which setter is used depends on whether BuyerData's list already has entries:
                // with an empty list the bidder goes to setBuyer, otherwise to setBuyerList.
                if(BuyerData.getInstance().getBuyerList().size()>0) {
                    // 最近竞拍人
                    BuyerData.getInstance().setBuyerList(buyer);
                }else {
                    BuyerData.getInstance().setBuyer(buyer);
                }
            }
            // The goods object is optional and independent of the buyer one; a reply with neither
            // changes no data.
            if (resultData.has(GoodsConst.BASENAME)) {
                GoodsModel goods = null;
                if (buyer != null) {
                    // Looks up the stored goods by the bidder's gid and attaches the bidder before
                    // saveModel, so the existing goods object is refreshed in place instead of
                    // being replaced.
                    goods = GoodsData.getInstance().getGoods(buyer.getGid());
                    goods.setBuyerList(buyer);
                }
                // With no bidder in the reply, or no stored goods for that gid, a fresh model
                // receives the goods fields.
                if (goods == null) {
                    goods = new GoodsModel();
                }
                // 竞拍商品信息
                goods.saveModel(resultData.getJSONObject(GoodsConst.BASENAME));
                // 保存到单件
                GoodsData.getInstance().setGoods(goods);
            }
        } catch (JSONException e) {
            // Steps finished before the exception stay applied; for example, the buyer may already
            // be stored while the goods are not.
            e.printStackTrace();
        }
    }
}
