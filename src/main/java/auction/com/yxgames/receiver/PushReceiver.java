/*
 * Handles callbacks from the XGPush push library. The registration, tag, text-message and
 * notification-shown callbacks only write a log line. The clicked-notification callback is the one
 * that acts: it reads the notification's custom content as a JSON object, takes a goods id and a
 * type from it, and opens DetailActivity with both as extras.
 */
package auction.com.yxgames.receiver;

import android.content.Context;
import android.content.Intent;

import auction.com.yxgames.auction.DetailActivity;
import auction.com.yxgames.constant.GoodsConst;
import auction.com.yxgames.util.GeneralUtils;

import com.lidroid.xutils.util.LogUtils;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信鸽推送消息接收器
 */
public class PushReceiver extends XGPushBaseReceiver {

    /**
     * 反注册的回调
     *
     * @param context   上下文
     * @param errorCode 错误码
     */
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        // Logs the same line whatever errorCode holds; none of the logging callbacks here examine
        // their error code.
        LogUtils.e("信鸽反注册成功");
    }

    /**
     * 设置标签的回调
     *
     * @param context   上下文
     * @param errorCode 错误码
     * @param tagName   设置的标签
     */
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        LogUtils.e("信鸽设置标签成功");
    }

    /**
     * 删除标签的回调
     *
     * @param context   上下文
     * @param errorCode 错误码
     * @param tagName   删除的标签
     */
    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        LogUtils.e("信鸽删除标签成功");
    }

    /**
     * 收到消息的回调
     *
     * @param context 上下文
     * @param message 推送的消息
     */
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        LogUtils.e("信鸽透传消息");
    }

    /**
     * 点击通知的回调
     *
     * @param context 上下文
     * @param message 点击的通知，<br/>具体信息参见{@link XGPushClickedResult}
     */
    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        LogUtils.e("信鸽点击通知");
        // If either argument is null, handling stops and nothing opens.
        if (context == null || message == null) {
            return;
        }
        LogUtils.e(message.toString());
        // The custom content is parsed as a JSON object string; when GeneralUtils.isEmpty reports
        // it empty, nothing below runs.
        String customContent = message.getCustomContent();
        if (!GeneralUtils.isEmpty(customContent)) {
            JSONObject customPush = null;
            // These are the values used when a key is absent: gid stays 0 and type stays an empty
            // string, so a payload like {"type":"x"} leaves gid at 0.
            int gid = 0;
            String type = "";
            try {
                customPush = new JSONObject(customContent);
                if (customPush.has(GoodsConst.GID)) {
                    // getInt throws JSONException when the GID value is neither a number nor a
                    // numeric string, which lands in the catch below and opens nothing.
                    gid = customPush.getInt(GoodsConst.GID);
                }
                if (customPush.has("type")) {
                    type = customPush.getString("type");
                }
                if (!GeneralUtils.isEmpty(gid)) {
                    Intent intent = new Intent(context, DetailActivity.class);
                    // A receiver's context is not an Activity, and Android requires
                    // FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(GoodsConst.GID, gid);
                    intent.putExtra("type", type);
                    context.startActivity(intent);
                }
            } catch (JSONException e) {
                // Malformed JSON only prints a stack trace, and the user stays on the current
                // screen.
                e.printStackTrace();
            }
        }
    }

    /**
     * 收到通知的回调
     *
     * @param context 上下文
     * @param message 推送的通知
     */
    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult message) {
        LogUtils.e("信鸽收到通知");
    }

    /**
     * 注册的回调
     *
     * @param context   上下文
     * @param errorCode 错误码
     * @param message   注册结果
     */
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        LogUtils.e("信鸽注册成功");
    }
}
