// Stand-in for the WeChat SDK's WXMediaMessage, which no registry serves: the shared message the app fills in.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;
}
