// Stand-in for the WeChat SDK's WXAPIFactory, which no registry serves: the IWXAPI it makes takes every call and
// answers true; it only keeps the last request it took (field lastReq of the instance, for tests by reflection).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api();
    }

    private static class Api implements IWXAPI {

        private BaseReq lastReq;

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            lastReq = req;
            return true;
        }
    }
}
