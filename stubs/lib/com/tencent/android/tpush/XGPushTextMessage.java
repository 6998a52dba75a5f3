// Stand-in for Tencent XG push's XGPushTextMessage, which no registry serves: a pass-through message (the app reads nothing from it).
package com.tencent.android.tpush;

public class XGPushTextMessage {
}
