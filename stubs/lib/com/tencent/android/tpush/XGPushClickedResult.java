// Stand-in for Tencent XG push's XGPushClickedResult, which no registry serves: a clicked notification's custom content
// (see XGPushBaseReceiver.ACTION_CLICKED).
package com.tencent.android.tpush;

public class XGPushClickedResult {

    private final String customContent;

    public XGPushClickedResult(String customContent) {
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [customContent=" + customContent + "]";
    }
}
