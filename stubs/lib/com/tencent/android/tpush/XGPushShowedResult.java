// Stand-in for Tencent XG push's XGPushShowedResult, which no registry serves: a shown notification (the app reads nothing from it).
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
