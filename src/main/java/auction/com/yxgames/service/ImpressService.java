/*
 * Sends a request to create an invitation ticket (邀票) for an order and stores the order the server
 * returns. addImpress puts the action, method, level and order ID into a string map and posts it
 * through the inherited httpPost, tagged with SERVICE_IMPRESS and CMD_ADD. analyzeResult receives
 * a JSON reply with its service tag; for SERVICE_IMPRESS it parses the order object into an
 * OrderModel and places it in the OrderData singleton, then always calls the activity's UpdateUI.
 * Array replies are ignored.
 */
package auction.com.yxgames.service;

import auction.com.yxgames.auction.AuctionBaseActivity;
import auction.com.yxgames.constant.AuctionBaseConst;
import auction.com.yxgames.constant.ImpressConst;
import auction.com.yxgames.constant.OrderConst;
import auction.com.yxgames.data.OrderData;
import auction.com.yxgames.model.OrderModel;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.type.ImpressEnum;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀票Service
 */
public class ImpressService extends AuctionBaseService {
    /* 单例实例化 */
    private static ImpressService instance;

    /**
     * 单例函数
     *
     * @return 实例化对象
     */
    public static ImpressService getInstance() {
        // Created lazily on the first call, and every later call returns that same object.
        if (instance == null) {
            instance = new ImpressService();
        }
        return instance;
    }

    /**
     * 验证新增邀票
     *
     * @param cls   上下文
     * @param oid   订单ID
     * @param levle 邀票等级
     */
    public void addImpress(AuctionBaseActivity cls, String oid, String levle) {
        // Every value is sent as a string, so the level is passed on exactly as the caller gave
        // it.
        Map<String, String> params = new HashMap<>();
        // 方法品
        params.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_IMPRESS);
        // 方法名
        params.put(AuctionBaseConst.PARAM_METHOD, ImpressConst.CMD_INSERT);
        // 邀票等级
        params.put(ImpressConst.PARAM_LEVEL, levle);
        // 出价标识
        params.put(ImpressConst.PARAM_ORDER_ID, oid);
        // The service and command tags go with the request, and the activity receives them again
        // in UpdateUI.
        this.httpPost(AuctionBaseService.url, params, cls, AuctionBaseEnum.SERVICE_IMPRESS, ImpressEnum.CMD_ADD);
    }

    /**
     * 分析服务器返回的JSON
     *
     * @param resultData 服务器返回结果
     * @param cls        上下文
     * @param service    服务器响应标识
     * @param cmd        业务指令
     */
    protected void analyzeResult(JSONObject resultData, AuctionBaseActivity cls, AuctionBaseEnum service, Object cmd) {
        // 分析数据
        switch (service) {
            // Only SERVICE_IMPRESS is parsed; any other service skips parsing, but UpdateUI below
            // still runs.
            case SERVICE_IMPRESS:
                // 验证新增邀票
                analyzeAddImpress(resultData);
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
     * 验证新增邀票
     *
     * @param resultData 服务器返回结果
     */
    private void analyzeAddImpress(JSONObject resultData) {
        try {
            // A null reply or a reply without the order key leaves OrderData unchanged, yet the
            // activity is still notified.
            if (resultData != null && resultData.has(OrderConst.BASENAME)) {
                OrderModel order = new OrderModel();
                // 保存出价后订单数据
                order.saveModel(resultData.getJSONObject(OrderConst.BASENAME));
                // 保存到单件
                OrderData.getInstance().setOrder(order);
            }
        } catch (JSONException e) {
            // If parsing throws, setOrder is never reached, so OrderData keeps whatever order it
            // held before.
            e.printStackTrace();
        }
    }
}
