// Stand-in for the Alipay SDK's PayTask, which no registry serves. No Alipay service can be reached here, so pay()
// uses no network and always answers unpaid: resultStatus={6001} (the user did not pay). The status comes from the
// private static field resultStatus, which no main code can change (no setter): only code among the tests may set it,
// by reflection (e.g. to "9000", paid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        String status = resultStatus;
        return "resultStatus={" + status + "};memo={" + ("9000".equals(status) ? "" : "Alipay cannot be reached: not paid")
                + "};result={}";
    }
}
