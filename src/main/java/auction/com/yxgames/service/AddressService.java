/*
 * Builds the delivery-address requests for listing, updating and inserting addresses. Each request
 * is a parameter map with action ACTION_ADDRESS and a method, sent through the base class's
 * httpPost with an AddressEnum command. The base class hands the reply's data part back to one of
 * the two analyzeResult overloads: object replies for insert and update, and array replies for the
 * list. Each parsed AddressModel is put into the AddressData singleton and its aid into that
 * singleton's list, and then the calling activity is told to refresh through UpdateUI. The
 * defaultAddr field carries the default flag from newAddress to the handling of the insert reply.
 */
package auction.com.yxgames.service;

import auction.com.yxgames.auction.AuctionBaseActivity;
import auction.com.yxgames.constant.AddressConst;
import auction.com.yxgames.constant.AuctionBaseConst;
import auction.com.yxgames.constant.BuyerConst;
import auction.com.yxgames.constant.UserInfoConst;
import auction.com.yxgames.data.AddressData;
import auction.com.yxgames.data.UserData;
import auction.com.yxgames.model.AddressModel;
import auction.com.yxgames.type.AddressEnum;
import auction.com.yxgames.type.AuctionBaseEnum;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressService extends AuctionBaseService {
    //实例对象
    private static AddressService instance = null;
    // 最近一次新增地址请求的默认标志
    private int defaultAddr;
    /**
     * 获取实例
     * @return
     */
    public static AddressService getInstance() {
        // The instance is created on the first call and then shared by every caller, so the
        // defaultAddr field is shared as well.
        if (instance == null) {
            instance = new AddressService();
        }
        return instance;
    }

    /**
     * 获取收货地址列表
     *
     * @param activity
     */
    public void getAddressList(AuctionBaseActivity activity) {
        // 获取参数
        Map<String, String> params = new HashMap<>();
        params.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_ADDRESS);
        // CMD_SELECT serves as the list method, and no other parameters are added here; httpPost
        // appends the user id and session when user info exists.
        params.put(AuctionBaseConst.PARAM_METHOD, BuyerConst.CMD_SELECT);
        // 使用POST方式请求
        httpPost(this.url, params, activity, AuctionBaseEnum.SERVICE_ADDRESS, AddressEnum.CMD_LIST);
    }

    /**
     * 修改收货地址信息
     * @param activity
     * @param userName
     * @param contact
     * @param address
     */
    public void updateAddress(AuctionBaseActivity activity, String userName, String contact, String address, int aid) {
        // 获取参数
        Map<String, String> params = new HashMap<>();
        params.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_ADDRESS);
        params.put(AuctionBaseConst.PARAM_METHOD, BuyerConst.CMD_UPDATE);
        // aid picks which stored address the server changes; it is sent as decimal text, so 12
        // becomes "12".
        params.put(AddressConst.AID, String.valueOf(aid));
        params.put(AddressConst.NAME, userName);
        params.put(AddressConst.PHONE, contact);
        params.put(AddressConst.ADDRESS, address);

        // 使用POST方式请求
        httpPost(this.url, params, activity, AuctionBaseEnum.SERVICE_ADDRESS, AddressEnum.CMD_UPDATE);
    }

    /**
     * 新增收货地址
     * @param activity
     * @param userName
     * @param contact
     * @param address
     */
    public void newAddress(AuctionBaseActivity activity, String userName, String contact, String address, int defaultAddr) {
        // 获取参数
        Map<String, String> params = new HashMap<>();
        params.put(AuctionBaseConst.PARAM_ACTION, AuctionBaseConst.ACTION_ADDRESS);
        params.put(AuctionBaseConst.PARAM_METHOD, BuyerConst.CMD_INSERT);
        params.put(AddressConst.PARAM_DEFAULT_ADDR, String.valueOf(defaultAddr));
        // The flag is kept so that the insert reply can decide whether to set the user's default
        // address; when the reply arrives, the field holds the flag of the most recent newAddress
        // call.
        this.defaultAddr = defaultAddr;
        params.put(AddressConst.NAME, userName);
        params.put(AddressConst.PHONE, contact);
        params.put(AddressConst.ADDRESS, address);

        // 使用POST方式请求
        httpPost(this.url, params, activity, AuctionBaseEnum.SERVICE_ADDRESS, AddressEnum.CMD_NEW);
    }

    @Override
    protected void analyzeResult(JSONObject resultData, AuctionBaseActivity activity, AuctionBaseEnum service, Object cmd) {
        // 处理数据
        switch (service) {
            case SERVICE_ADDRESS:
                // The cast relies on every SERVICE_ADDRESS request in this class being sent with
                // an AddressEnum command.
                switch ((AddressEnum) cmd) {
                    case CMD_NEW:
                        if (resultData != null) {
                            // 新增地址返回
                            AddressModel model = new AddressModel();
                            model.saveModel(resultData);
                            AddressData.getInstance().setAddresses(model);
                            AddressData.getInstance().setAddressList(model.getAid());
                            // A new address asked to be the default is recorded locally as the
                            // user's default address.
                            if (defaultAddr != 0)
                                UserData.getInstance().getUserInfo().setData(UserInfoConst.DEFAULT_ADDRESS, String.valueOf(model.getAid()));
                        }
                        // 继续执行更新地址的处理
                    case CMD_UPDATE: // 处理数据
                        // CMD_NEW has no break, so an insert reply also runs this block, and the
                        // same model is parsed and stored a second time.
                        if (resultData != null) {
                            // 更新收货地址信息返回
                            AddressModel model = new AddressModel();
                            model.saveModel(resultData);
                            AddressData.getInstance().setAddresses(model);
                            AddressData.getInstance().setAddressList(model.getAid());
                        }
                        break;
                }
        }

        // 通知Activity更新UI
        activity.UpdateUI(service, cmd);
    }

    /**
     * 收货地址列表解析
     *
     * @param resultData
     * @param activity
     */
    @Override
    protected void analyzeResult(JSONArray resultData, AuctionBaseActivity activity, AuctionBaseEnum service, Object cmd) {
        // 处理数据
        switch (service) {
            case SERVICE_ADDRESS:
                switch ((AddressEnum) cmd) {
                    case CMD_LIST:
                        analyzeAddressList(resultData);
                        // 通知Activity更新UI
                        activity.UpdateUI(service, cmd);
                        // Returning here keeps UpdateUI from running twice for the list command;
                        // other commands reach the call below once.
                        return;

                }
        }

        // 通知Activity更新UI
        activity.UpdateUI(service, cmd);
    }

    /**
     * 地址列表数据解析
     * @param resultData
     */
    private void analyzeAddressList(JSONArray resultData) {
        // A null array stores nothing, and the caller still calls UpdateUI.
        if (resultData == null) {                // 无地址数据
            return;
        }
        try {
            // Entries are stored in array order; a JSONException stops the loop and leaves the
            // entries before the bad one stored.
            for (int i = 0; i < resultData.length(); i++) {                            // 填充地址数据
                AddressModel model = new AddressModel();
                model.saveModel(resultData.getJSONObject(i));
                AddressData.getInstance().setAddresses(model);
                AddressData.getInstance().setAddressList(model.getAid());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
