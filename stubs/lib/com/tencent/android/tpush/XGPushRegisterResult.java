// Stand-in for Tencent XG push's XGPushRegisterResult, which no registry serves: a registration's result (the app reads nothing from it).
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
