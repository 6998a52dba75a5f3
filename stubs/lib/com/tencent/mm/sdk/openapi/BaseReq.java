// Stand-in for the WeChat SDK's BaseReq, which no registry serves: the request type IWXAPI.sendReq takes.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

    public String transaction;
}
