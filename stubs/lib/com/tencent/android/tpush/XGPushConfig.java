// Stand-in for Tencent XG push's XGPushConfig, which no registry serves: there is no push service here, so the debug switch does nothing.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    public static void enableDebug(Context context, boolean debug) {
    }
}
