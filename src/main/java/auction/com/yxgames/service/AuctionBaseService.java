/*
 * Supplies the shared request plumbing for the service singletons. The httpGet and httpPost
 * overloads check the network, turn a string map into xUtils RequestParams, and send
 * asynchronously through a new HttpUtils each time. Their callbacks show or dismiss the activity's
 * loading dialog and report cancellation or failure through onRequestFail. httpPost also filters
 * commands against AccessConfig and appends the logged-in user's id and session. On success, the
 * envelope reader stores the server time in GoodsData, routes the data part by its JSON shape, and
 * routes a server-side failure to onResultError.
 */
package auction.com.yxgames.service;

import android.net.Uri;

import auction.com.yxgames.auction.AuctionBaseActivity;
import auction.com.yxgames.config.AccessConfig;
import auction.com.yxgames.constant.AuctionBaseConst;
import auction.com.yxgames.data.GoodsData;
import auction.com.yxgames.data.UserData;
import auction.com.yxgames.model.UserInfoModel;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.util.AuthUtils;
import auction.com.yxgames.util.GeneralUtils;
import auction.com.yxgames.util.NetworkUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.yxgames.auction.R;

import java.io.File;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for request services. It sends requests with HttpUtils, unwraps the common reply
 * envelope, and hands its data part to the subclass's object or array analyzeResult.
 */
public abstract class AuctionBaseService {

    // 请求URL
    protected static String url = AuctionBaseConst.BASE_URL + AuctionBaseConst.FACE;

    /**
     * 发送GET方法请求
     *
     * @param url
     * @param params
     * @param activity
     * @param service
     * @param cmd
     */
    protected void httpGet(String url, Map<String, String> params, final AuctionBaseActivity activity, final AuctionBaseEnum service, final Enum cmd) {
        // 检查网络
        if (!NetworkUtils.networkEnable(activity)) {
            // 提示信息
            GeneralUtils.showErrorTip(activity, R.string.check_internet);

            // 关闭进度Dialog
            activity.dismissLoadingDialog();

            // 请求失败
            activity.onRequestFail();
            // Without a network, the user sees a tip, any open loading dialog is closed and
            // onRequestFail runs; no request is sent, so none of the callbacks below fire.
            return;
        }

        // 密码不进URL：它放在请求体里，请求改用POST
        RequestParams body = new RequestParams();
        // 如果存在参数，格式化参数
        if (!params.isEmpty()) {
            // This reassigns the url parameter, not the field. The query is built by hand in map
            // iteration order, with values URL-encoded and a trailing '&' left. For example,
            // {a=1, b=2} gives url?a=1&b=2&.
            url += "?";
            // Only the PARAM_PWD entry goes into the body; if it is the only entry in the map, the
            // URL ends in a bare '?'.
            for (String key : params.keySet()) {
                if (AuctionBaseConst.PARAM_PWD.equals(key)) {
                    body.addBodyParameter(key, params.get(key));
                } else {
                    url += key + "=" + Uri.encode(params.get(key)) + "&";
                }
            }

        }

        // The logged URL carries every query value except the password.
        LogUtils.e("GET" + url);

        // 将参数添加到url后面
        HttpUtils http = new HttpUtils();
        // The map's keys decide the method: POST when PARAM_PWD is present, otherwise GET with an
        // empty body.
        http.send(params.containsKey(AuctionBaseConst.PARAM_PWD) ? HttpRequest.HttpMethod.POST : HttpRequest.HttpMethod.GET, url, body, new RequestCallBack<String>() {

            // The callbacks of this overload neither show nor dismiss the loading dialog.
            @Override
            public void onStart() {
                super.onStart();
                LogUtils.e("onStart");
            }

            @Override
            public void onCancelled() {
                // A cancellation is reported to the activity as a failed request.
                super.onCancelled();
                LogUtils.e("onCancelled");

                // 请求失败
                activity.onRequestFail();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                LogUtils.e("onLoading");

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Parsing is passed showLoading as true, so a server-side error message is always
                // handed to onResultError.
                LogUtils.e("onSuccess : " + responseInfo.result.toString());

                // 解析数据
                analyzeResult(responseInfo, activity, service, cmd, true);

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failure reaches the activity only as onRequestFail; msg is logged and not
                // shown.
                LogUtils.e("onFailure" + error.toString() + "   :  " + msg);

                // 请求失败
                activity.onRequestFail();

            }

        });
    }

    /**
     * 发送GET方法请求
     *
     * @param url
     * @param params
     * @param activity
     * @param service
     * @param cmd
     * @param showLoading
     */
    protected void httpGet(final String url, Map<String, String> params, final AuctionBaseActivity activity,
                           final AuctionBaseEnum service, final Enum cmd, final boolean showLoading) {
        // 检查网络
        if (!NetworkUtils.networkEnable(activity)) {
            // 提示信息
            GeneralUtils.showErrorTip(activity, R.string.check_internet);

            // 关闭进度Dialog
            activity.dismissLoadingDialog();

            // 请求失败
            activity.onRequestFail();
            return;
        }

        // url is final here, so the query is built into the local copy path in the same format as
        // the other overload, for example {a=1} gives url?a=1&.
        String path = url;
        // 密码不进URL：它放在请求体里，请求改用POST
        RequestParams body = new RequestParams();

        // 如果存在参数，格式化参数
        if (!params.isEmpty()) {
            path += "?";
            for (String key : params.keySet()) {
                if (AuctionBaseConst.PARAM_PWD.equals(key)) {
                    body.addBodyParameter(key, params.get(key));
                } else {
                    path += key + "=" + Uri.encode(params.get(key)) + "&";
                }
            }

        }

        LogUtils.e("GET" + path);
        // 将参数添加到url后面
        HttpUtils http = new HttpUtils();
        // The same rule applies here: POST when a password is present, otherwise GET.
        http.send(params.containsKey(AuctionBaseConst.PARAM_PWD) ? HttpRequest.HttpMethod.POST : HttpRequest.HttpMethod.GET, path, body, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                LogUtils.e("onStart");
                //显示进度条
                if (showLoading) {
                    // The dialog appears only when showLoading is set, but cancel, success and
                    // failure below dismiss it either way.
                    activity.showLoadingDialog();

                }
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                LogUtils.e("onCancelled");

                //关闭进度条
                activity.dismissLoadingDialog();

                // 请求失败
                activity.onRequestFail();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                LogUtils.e("onLoading");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The result is parsed before the dialog is dismissed, so the subclass's UpdateUI
                // runs while the dialog is still showing.
                LogUtils.e("onSuccess : " + responseInfo.result.toString());

                // 解析数据
                analyzeResult(responseInfo, activity, service, cmd, showLoading);

                //关闭进度条
                activity.dismissLoadingDialog();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.e("onFailure" + error.toString() + "   :  " + msg);

                //关闭进度条
                activity.dismissLoadingDialog();

                // 请求失败
                activity.onRequestFail();

            }

        });
    }

    /**
     * 发送POST方法请求
     *
     * @param url
     * @param params
     * @param activity
     * @param service
     * @param cmd
     */
    protected void httpPost(final String url, Map<String, String> params, final AuctionBaseActivity activity,
                            final AuctionBaseEnum service, final Enum cmd) {
        // 检查网络
        if (!NetworkUtils.networkEnable(activity)) {
            // 提示信息
            GeneralUtils.showErrorTip(activity, R.string.check_internet);

            // 请求失败
            activity.onRequestFail();
            // The dialog is not dismissed on this path, unlike in httpGet; the request has not
            // started, so onStart has not shown it.
            return;
        }

        // 设置参数
        RequestParams requestParams = new RequestParams();
        String urlPost = url;
        // 命令合法性校验
        if (params.containsKey(AuctionBaseConst.PARAM_ACTION) && params.containsKey(AuctionBaseConst.PARAM_METHOD)) {
            // Both PARAM_ACTION and PARAM_METHOD must be present; their pair is looked up in
            // AccessConfig.accessControl, which maps an action to the methods listed for it.
            String action = params.get(AuctionBaseConst.PARAM_ACTION);
            String method = params.get(AuctionBaseConst.PARAM_METHOD);
            // 如果检测到不合法的访问
            if (!(AccessConfig.accessControl.containsKey(action) && AccessConfig.accessControl.get(action).contains(method)) && !AuthUtils.checkLogin(activity)) {
                // A pair not listed in accessControl goes ahead only when AuthUtils.checkLogin
                // returns true; otherwise the method ends with no request and no call to the
                // activity, not even onRequestFail.
                return;
            }
        } else {
            LogUtils.e("命令参数错误");
            activity.onRequestFail();
            // Missing command keys are reported as a failed request.
            return;
        }

        // 添加参数
        if (!params.isEmpty()) {
            for (String key : params.keySet()) {
                // The PARAM_FILE value is treated as a local file path and sent as a file body
                // part; every other entry becomes a query-string parameter of the POST.
                if (AuctionBaseConst.PARAM_FILE.equals(key)) {
                    File file = new File(params.get(key));
                    requestParams.addBodyParameter(AuctionBaseConst.PARAM_FILE, file);
                } else {
                    requestParams.addQueryStringParameter(key, params.get(key));

                }
            }

        }

        // When user info exists, its userid and session are sent with each POST, so callers do not
        // add them; with no user info, the request goes out without them.
        UserInfoModel userInfoModel = UserData.getInstance().getUserInfo();
        if (userInfoModel != null) {
            requestParams.addQueryStringParameter(AuctionBaseConst.PARAM_USERID, String.valueOf(userInfoModel.getUserid()));
            requestParams.addQueryStringParameter(AuctionBaseConst.PARAM_SESSION, userInfoModel.getSession());
            // These puts write into the caller's map, so it holds userid and session after the
            // call; here they feed only the log line below.
            params.put(AuctionBaseConst.PARAM_USERID, String.valueOf(userInfoModel.getUserid()));
            params.put(AuctionBaseConst.PARAM_SESSION, userInfoModel.getSession());
        }


        urlPost += "?";
        // The log shows every parameter with the session value replaced by ***, and the file
        // parameter appears as its path.
        for (String key : params.keySet()) {
            // 日志中隐藏会话值
            urlPost += key + "=" + (AuctionBaseConst.PARAM_SESSION.equals(key) ? "***" : params.get(key)) + "&";
        }
        LogUtils.e("POST:" + urlPost);

        // 将参数添加到参数实体中
        HttpUtils http = new HttpUtils();
        // The request goes to url with requestParams; urlPost is used only for logging.
        http.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                // This overload always shows the loading dialog when the request starts.
                super.onStart();
                LogUtils.e("onStart");
                //显示进度条
                activity.showLoadingDialog();

            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                LogUtils.e("onCancelled");
                //关闭进度条
                activity.dismissLoadingDialog();

                // 请求失败
                activity.onRequestFail();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                LogUtils.e("onLoading");
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.e("onFailure" + error.toString() + "   :  " + msg);
                //关闭进度条
                activity.dismissLoadingDialog();

                // 请求失败
                activity.onRequestFail();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // showLoading is passed as true, so server error messages always reach
                // onResultError.
                LogUtils.e("onSuccess : " + responseInfo.result.toString());

                // 解析数据
                analyzeResult(responseInfo, activity, service, cmd, true);

                //关闭进度条
                activity.dismissLoadingDialog();
            }

        });
    }

    /**
     * 发送POST方法请求
     *
     * @param url
     * @param params
     * @param activity
     * @param service
     * @param cmd
     * @param showLoading
     */
    protected void httpPost(String url, Map<String, String> params, final AuctionBaseActivity activity,
                            final AuctionBaseEnum service, final Enum cmd, final boolean showLoading) {
        // 检查网络
        if (!NetworkUtils.networkEnable(activity)) {
            // 提示信息
            GeneralUtils.showErrorTip(activity, R.string.check_internet);

            // 请求失败
            activity.onRequestFail();
            return;
        }

        // 设置参数
        RequestParams requestParams = new RequestParams();
        String urlPost = url;
        // 命令合法性校验
        if (params.containsKey(AuctionBaseConst.PARAM_ACTION) && params.containsKey(AuctionBaseConst.PARAM_METHOD)) {
            String action = params.get(AuctionBaseConst.PARAM_ACTION);
            String method = params.get(AuctionBaseConst.PARAM_METHOD);
            // 如果检测到不合法的访问
            if (!(AccessConfig.accessControl.containsKey(action) && AccessConfig.accessControl.get(action).contains(method)) && !AuthUtils.checkLogin(activity)) {
                return;
            }
        } else {
            LogUtils.e("命令参数错误");
            // Unlike the overload above, missing command keys end the call without onRequestFail,
            // so the activity is not notified.
            return;
        }

        // 添加参数
        if (!params.isEmpty()) {
            for (String key : params.keySet()) {
                if (AuctionBaseConst.PARAM_FILE.equals(key)) {
                    File file = new File(params.get(key));
                    requestParams.addBodyParameter(AuctionBaseConst.PARAM_FILE, file);
                } else {
                    requestParams.addQueryStringParameter(key, params.get(key));
                }
            }

        }


        // The user id and session are handled the same way as above, including the writes into the
        // caller's map.
        UserInfoModel userInfoModel = UserData.getInstance().getUserInfo();
        if (userInfoModel != null) {
            requestParams.addQueryStringParameter(AuctionBaseConst.PARAM_USERID, String.valueOf(userInfoModel.getUserid()));
            requestParams.addQueryStringParameter(AuctionBaseConst.PARAM_SESSION, userInfoModel.getSession());
            params.put(AuctionBaseConst.PARAM_USERID, String.valueOf(userInfoModel.getUserid()));
            params.put(AuctionBaseConst.PARAM_SESSION, userInfoModel.getSession());
        }


        urlPost += "?";
        for (String key : params.keySet()) {
            // 日志中隐藏会话值
            urlPost += key + "=" + (AuctionBaseConst.PARAM_SESSION.equals(key) ? "***" : params.get(key)) + "&";
        }
        LogUtils.e("POST:" + urlPost);
        // 将参数添加到参数实体中
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                LogUtils.e("onStart");
                // The dialog is shown only when showLoading is set, though cancel, failure and
                // success below dismiss it regardless.
                if (showLoading) {
                    //显示进度条
                    activity.showLoadingDialog();
                }
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                LogUtils.e("onCancelled");
                //关闭进度条
                activity.dismissLoadingDialog();

                // 请求失败
                activity.onRequestFail();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                LogUtils.e("onLoading");
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.e("onFailure" + error.toString() + "   :  " + msg);
                //关闭进度条
                activity.dismissLoadingDialog();

                // 请求失败
                activity.onRequestFail();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // With showLoading false, a reply whose result flag is not RESULT_TRUE leads to no
                // call to the activity at all.
                LogUtils.e("onSuccess : " + responseInfo.result.toString());

                // 解析数据
                analyzeResult(responseInfo, activity, service, cmd, showLoading);

                //关闭进度条
                activity.dismissLoadingDialog();
            }

        });
    }

    /**
     * 解析返回数据
     *
     * @param responseInfo
     * @param activity
     * @param service
     * @param cmd
     * @param showLoading
     */
    protected void analyzeResult(ResponseInfo<String> responseInfo, AuctionBaseActivity activity, AuctionBaseEnum service, Object cmd, boolean showLoading) {
        // Parsing goes on when the status is 200 or the body is non-empty, so a non-200 reply with
        // a body is still read; a 200 reply with an empty body fails to parse and ends at
        // onRequestFail, and a reply that meets neither condition is dropped silently.
        if (responseInfo.statusCode == 200 || !GeneralUtils.isEmpty(responseInfo.result)) {    // 请求成功或回应体非空
            try {
                JSONObject temp = new JSONObject(responseInfo.result);                    // 按JSON格式解析
                // A reply without the RESULT key is dropped with no call to the activity.
                if (temp.has(AuctionBaseConst.RESULT)) {                                    // 包含结果信息
                    JSONObject result = temp.getJSONObject(AuctionBaseConst.RESULT);    // 解析结果信息
                    // The flag sits in a nested object under the same RESULT key, so the envelope
                    // has the shape {RESULT: {RESULT: RESULT_TRUE, MESSAGE: ...}, SERVER_TIME:
                    // ..., DATA: ...}, with keys named by their constants.
                    if (AuctionBaseConst.RESULT_TRUE.equals(result.getString(AuctionBaseConst.RESULT))) {    // 成功
                        // 保存服务器时间戳
                        if (temp.has(AuctionBaseConst.SERVER_TIME)) {
                            // Whenever a successful reply carries a server timestamp, setTdcs
                            // stores it in GoodsData before the data part is handled.
                            GoodsData.getInstance().setTdcs(temp.getLong(AuctionBaseConst.SERVER_TIME));
                        }

                        //解析data
                        if (temp.getString(AuctionBaseConst.DATA).startsWith("{")) {                // 是JSONObject类型
                            // The data's type is told from the first character of its string form;
                            // DATA must be present, since a missing key makes getString throw and
                            // the request counts as failed.
                            analyzeResult(temp.getJSONObject(AuctionBaseConst.DATA), activity, service, cmd);
                        } else if (temp.getString(AuctionBaseConst.DATA).startsWith("[")) {        // 是JSONArray类型
                            analyzeResult(temp.getJSONArray(AuctionBaseConst.DATA), activity, service, cmd);
                        } else {                                                // 其他类型
                            // Any other data, such as a number or a plain string, skips subclass
                            // parsing and goes straight to UpdateUI.
                            activity.UpdateUI(service, cmd);
                        }
                    } else if (showLoading) {
                        // 通知Activity显示提示信息
                        activity.onResultError(activity, service, cmd, result.getString(AuctionBaseConst.MESSAGE));
                    }
                }
            } catch (JSONException e) {
                // A reply that cannot be parsed counts as a failed request.
                e.printStackTrace();
                activity.onRequestFail();
            }
        }
    }

    /**
     * 数据解析（data为JSONObject类型）
     *
     * @param resultData
     * @param activity
     * @param service
     * @param cmd
     */
    protected abstract void analyzeResult(JSONObject resultData, AuctionBaseActivity activity, AuctionBaseEnum service, Object cmd);

    /**
     * 数据解析（data为JSONArray类型）
     *
     * @param resultData
     * @param activity
     * @param service
     * @param cmd
     */
    protected abstract void analyzeResult(JSONArray resultData, AuctionBaseActivity activity, AuctionBaseEnum service, Object cmd);

}
