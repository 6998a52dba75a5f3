// Stand-in for the WeChat SDK's IWXAPI, which no registry serves: made by WXAPIFactory; no WeChat app is reachable here.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}
