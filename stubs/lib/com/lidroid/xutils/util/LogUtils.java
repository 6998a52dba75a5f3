// Stand-in for xUtils 2's LogUtils, which no registry serves: e() writes to android.util.Log at error level while allowE is set.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    public static boolean allowE = true;

    public static void e(String content) {
        if (allowE) Log.e("xUtils", content);
    }
}
