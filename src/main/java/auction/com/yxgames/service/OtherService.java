/*
 * Asks the server for the current client version and stores the reply's update details and its
 * province and city lists in the OtherData singleton. checkVersion sends a GET with the Android
 * device type to the version address built from the base URL. analyzeResult then copies each
 * optional part of the reply into OtherData before calling UpdateUI, so screens can read the
 * stored values when they refresh.
 */
package auction.com.yxgames.service;

import auction.com.yxgames.auction.AuctionBaseActivity;
import auction.com.yxgames.constant.AuctionBaseConst;
import auction.com.yxgames.constant.UserConst;
import auction.com.yxgames.data.OtherData;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.type.OtherEnum;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherService extends AuctionBaseService {

    /**
     * Lazily created shared instance, null until the first getInstance call.
     */
    private static OtherService instance = null;

    public static OtherService getInstance() {
        if (instance == null) {
            instance = new OtherService();
        }
        return instance;
    }

    /**
     * 客户端版本查询
     *
     * @param activity
     */
    public void checkVersion(AuctionBaseActivity activity) {
        // Builds its own address from the base URL and version path instead of using the shared
        // url that the other services post to.
        String url = AuctionBaseConst.BASE_URL + AuctionBaseConst.VERSION;
        Map<String, String> params = new HashMap<String, String>();
        params.put(UserConst.PARAM_DEVICE_OS, AuctionBaseConst.DEVICE_OS_ANDROID);
        // A GET with SERVICE_OTHER and CMD_VERSION; the final true is passed through to httpGet.
        this.httpGet(url, params, activity, AuctionBaseEnum.SERVICE_OTHER, OtherEnum.CMD_VERSION, true);
    }

    @Override
    protected void analyzeResult(JSONArray resultData, AuctionBaseActivity activity, AuctionBaseEnum service, Object cmd) {
        // Array replies are not parsed; the UI is refreshed right away.
        activity.UpdateUI(service, cmd);
    }

    @Override
    protected void analyzeResult(JSONObject resultData, AuctionBaseActivity activity, AuctionBaseEnum service, Object cmd) {

        switch (service) {
            case SERVICE_OTHER:
                switch ((OtherEnum) cmd) {
                    case CMD_VERSION://客户端版本号查询
                        try {
                            // Every part of the reply is optional; each is read only when its key
                            // exists, so a partial reply updates only the fields it carries.
                            if (resultData.has(AuctionBaseConst.UPDATE_VERSION)) {
                                JSONObject updateVersion = resultData.getJSONObject(AuctionBaseConst.UPDATE_VERSION);
                                // The inner object reuses the outer update-version key for the
                                // version string itself.
                                if (updateVersion.has(AuctionBaseConst.UPDATE_VERSION)) {
                                    OtherData.getInstance().setClientVersion(updateVersion.getString(AuctionBaseConst.UPDATE_VERSION));
                                }
                                if (updateVersion.has(AuctionBaseConst.UPDATE_DOWNLOAD)) {
                                    OtherData.getInstance().setDownloadUrl(updateVersion.getString(AuctionBaseConst.UPDATE_DOWNLOAD));
                                }
                                if (updateVersion.has(AuctionBaseConst.UPDATE_FORCE)) {
                                    // The force flag is read as an int, so a non-numeric value
                                    // throws JSONException and skips every later part, including
                                    // provinces and cities.
                                    OtherData.getInstance().setForceUpdate(updateVersion.getInt(AuctionBaseConst.UPDATE_FORCE));
                                }
                                if (updateVersion.has(AuctionBaseConst.UPDATE_TIPS)) {
                                    JSONArray tips = updateVersion.getJSONArray(AuctionBaseConst.UPDATE_TIPS);
                                    // Old tips are cleared only when the new array has entries; an
                                    // empty array leaves the earlier tips in place.
                                    if (tips.length() > 0) {
                                        OtherData.getInstance().clearUpdateTips();
                                        for (int i = 0; i < tips.length(); i++) {
                                            OtherData.getInstance().setUpdateTips(tips.getString(i));
                                        }
                                    }
                                }
                            }
                            if (resultData.has(AuctionBaseConst.PROVINCE)) {
                                JSONArray provinces = resultData.getJSONArray(AuctionBaseConst.PROVINCE);
                                for (int i = 0; i < provinces.length(); i++) {
                                    JSONObject province = provinces.getJSONObject(i);
                                    // Entries lacking either the province code or the description
                                    // are skipped; the rest are stored as code to name.
                                    if (province.has(AuctionBaseConst.PROVINCE) && province.has(AuctionBaseConst.DES)) {
                                        OtherData.getInstance().setProvinces(province.getString(AuctionBaseConst.PROVINCE), province.getString(AuctionBaseConst.DES));
                                    }
                                }
                            }
                            if (resultData.has(AuctionBaseConst.CITY)) {
                                JSONArray citys = resultData.getJSONArray(AuctionBaseConst.CITY);
                                for (int i = 0; i < citys.length(); i++) {
                                    JSONObject city = citys.getJSONObject(i);
                                    // Each complete city entry is stored twice, once as code to
                                    // name and once linked under its province code, so cities can
                                    // be looked up by province.
                                    if (city.has(AuctionBaseConst.CITY) && city.has(AuctionBaseConst.DES) && city.has(AuctionBaseConst.PROVINCE)) {
                                        String cityCode = city.getString(AuctionBaseConst.CITY);
                                        String name = city.getString(AuctionBaseConst.DES);
                                        String provinceCode = city.getString(AuctionBaseConst.PROVINCE);
                                        OtherData.getInstance().setCity(cityCode, name);
                                        OtherData.getInstance().setCityForProvince(provinceCode, cityCode);
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
                break;
            case SERVICE_NONE:
                break;
        }
        // Runs even when a JSONException stopped parsing part-way, so some OtherData fields may be
        // new and others old.
        activity.UpdateUI(service, cmd);
    }
}
