// Stand-in for Tencent XG push's XGPushBaseReceiver, which no registry serves: a BroadcastReceiver whose onReceive turns
// the intent into one of the callbacks below, chosen by the intent's action:
//   ACTION_REGISTER   -> onRegisterResult(ctx, EXTRA_ERROR_CODE, new XGPushRegisterResult())
//   ACTION_UNREGISTER -> onUnregisterResult(ctx, EXTRA_ERROR_CODE)
//   ACTION_SET_TAG    -> onSetTagResult(ctx, EXTRA_ERROR_CODE, EXTRA_TAG_NAME)
//   ACTION_DELETE_TAG -> onDeleteTagResult(ctx, EXTRA_ERROR_CODE, EXTRA_TAG_NAME)
//   ACTION_TEXT       -> onTextMessage(ctx, new XGPushTextMessage())
//   ACTION_SHOWED     -> onNotifactionShowedResult(ctx, new XGPushShowedResult())
//   ACTION_CLICKED    -> onNotifactionClickedResult(ctx, result) where result.getCustomContent() is the
//                        EXTRA_CUSTOM_CONTENT string extra (e.g. {"gid":12,"type":"..."})
// EXTRA_ERROR_CODE is an int extra (default 0), EXTRA_TAG_NAME and EXTRA_CUSTOM_CONTENT string extras.
// Other actions are ignored. Nothing sends these broadcasts in the app: a test sends them to the receiver.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    public static final String ACTION_REGISTER = "com.tencent.android.tpush.REGISTER";
    public static final String ACTION_UNREGISTER = "com.tencent.android.tpush.UNREGISTER";
    public static final String ACTION_SET_TAG = "com.tencent.android.tpush.SET_TAG";
    public static final String ACTION_DELETE_TAG = "com.tencent.android.tpush.DELETE_TAG";
    public static final String ACTION_TEXT = "com.tencent.android.tpush.TEXT";
    public static final String ACTION_SHOWED = "com.tencent.android.tpush.SHOWED";
    public static final String ACTION_CLICKED = "com.tencent.android.tpush.CLICKED";
    public static final String EXTRA_ERROR_CODE = "errorCode";
    public static final String EXTRA_TAG_NAME = "tagName";
    public static final String EXTRA_CUSTOM_CONTENT = "customContent";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        String tag = intent.getStringExtra(EXTRA_TAG_NAME);
        if (ACTION_REGISTER.equals(action)) onRegisterResult(context, errorCode, new XGPushRegisterResult());
        else if (ACTION_UNREGISTER.equals(action)) onUnregisterResult(context, errorCode);
        else if (ACTION_SET_TAG.equals(action)) onSetTagResult(context, errorCode, tag);
        else if (ACTION_DELETE_TAG.equals(action)) onDeleteTagResult(context, errorCode, tag);
        else if (ACTION_TEXT.equals(action)) onTextMessage(context, new XGPushTextMessage());
        else if (ACTION_SHOWED.equals(action)) onNotifactionShowedResult(context, new XGPushShowedResult());
        else if (ACTION_CLICKED.equals(action))
            onNotifactionClickedResult(context, new XGPushClickedResult(intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
