/*
 * Registers the app with the WeChat SDK and shares a goods detail page as a web link. regToWx must
 * run first, since it sets the static iwxapi that shareToWXFriend sends through.
 */
package auction.com.yxgames.util;

import auction.com.yxgames.auction.AuctionBaseActivity;
import auction.com.yxgames.config.ThirdConfig;
import auction.com.yxgames.data.GoodsData;
import auction.com.yxgames.model.GoodsModel;

import com.lidroid.xutils.util.LogUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class WXUtils {

	private static IWXAPI iwxapi;
	
	public static void regToWx(AuctionBaseActivity context)
	{
		iwxapi = WXAPIFactory.createWXAPI(context, ThirdConfig.WX_APP_ID, true);
		iwxapi.registerApp(ThirdConfig.WX_APP_ID);
		LogUtils.e("注册到微信");
	}
	
	public static void shareToWXFriend(AuctionBaseActivity context, int gid, boolean isFriend)
	{
		GoodsModel goodsModel = GoodsData.getInstance().getGoods(gid);
		
		// Nothing is sent when the goods is not held in GoodsData.
		if (null != goodsModel) {
			//初始化WXWebpageObject，填写网页的url
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = GeneralUtils.getDetailUrl(gid);
		
			//用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象   
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = webpage;
			// The description is the first 20 characters of the about text, with ... appended when
			// it is cut.
			msg.description = GeneralUtils.substr(goodsModel.getAbout(),20,true);
			msg.title = goodsModel.getTitle();
			
			msg.thumbData = MediaUtils.getBitFromDisk(context, goodsModel.getFirstSmallImg());
			
			SendMessageToWX.Req req = new SendMessageToWX.Req();   
			// The current time in milliseconds serves as the request's transaction id.
			req.transaction = String.valueOf(System.currentTimeMillis());   
			req.message = msg;

			// When isFriend is true, the scene keeps the default value of Req.
			if (!isFriend){
				req.scene = SendMessageToWX.Req.WXSceneTimeline;//分享到朋友圈
			}
			
			iwxapi.sendReq(req);
		}
		
	}
}
