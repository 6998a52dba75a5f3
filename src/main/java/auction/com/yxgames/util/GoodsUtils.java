/*
 * Derives the status text, as a string resource id, that a goods item shows to its buyer, its
 * seller or anyone, and formats an auction's remaining time. The buyer and seller paths switch on
 * the goods state and, for a won auction, both hand over to getOrderState, which reads the order
 * from OrderData and any refund from GoodsData. The current user comes from UserData and is
 * compared by id with the top bidder and the owner.
 */
package auction.com.yxgames.util;

import auction.com.yxgames.constant.GoodsConst;
import auction.com.yxgames.constant.OrderConst;
import auction.com.yxgames.constant.RefundConst;
import auction.com.yxgames.data.BuyerData;
import auction.com.yxgames.data.GoodsData;
import auction.com.yxgames.data.OrderData;
import auction.com.yxgames.data.UserData;
import auction.com.yxgames.model.GoodsModel;
import auction.com.yxgames.model.OrderModel;
import auction.com.yxgames.model.RefundModel;
import auction.com.yxgames.model.UserInfoModel;

import com.yxgames.auction.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GoodsUtils {
	public static int getGoodsStateForBuyer(GoodsModel goods)
	{
		// Returned unchanged when nobody is logged in, since the switch is then skipped.
		int userstate = R.string.goods_state_progress;
		
		UserInfoModel userInfo =UserData.getInstance().getUserInfo();
		
		if(null != userInfo) {
			switch (goods.getState()) {
			case GoodsConst.STATE_PROCESS:
				
				
				// Shows the outbid text only when the user is not the top bidder yet BuyerData
				// holds a bid from them on this goods; a bystander keeps the in-progress text.
				if (goods.getHighestPriceUser() != userInfo.getUserid()
					&& null != BuyerData.getInstance().getBuyer(goods.getGid(), userInfo.getUserid())) {
				
					userstate = R.string.goods_state_price_exceed;
				}
				
				break;
			case GoodsConst.STATE_SUCCESS:
				
				// The winner sees the order progress; any other user sees the failed-auction text.
				if (goods.getHighestPriceUser() == userInfo.getUserid()) {
					
					userstate = getOrderState(goods);
				} else  {
					
					userstate = R.string.goods_state_auction_fail;
				}
				break;
			case GoodsConst.STATE_CLOSE:
				
				userstate = R.string.goods_stat_cancled;
				break;
			case GoodsConst.STATE_FINISH:
				
				// Without a local order the buyer sees the failed-auction text; with one, the
				// IMPRESS_TO_SELLER entry picks do_impress or impressed.
				OrderModel orderModel = OrderData.getInstance().getOrder(goods.getGid());
				if (null == orderModel) {
					
					userstate = R.string.goods_state_auction_fail;
				} else {
					
					if (null == orderModel.getData(OrderConst.IMPRESS_TO_SELLER)) {
						userstate = R.string.goods_state_do_impress;
					} else {
						userstate = R.string.goods_state_impressed;
					}
				}
				
				break;
			// Covers STATE_FAIL, STATE_UNDO and any other state, for which the buyer view has no
			// case.
			default:
				userstate = R.string.goods_state_finished;
				break;
			}
		}
		
		return userstate;
	}
	
	public static int getGoodsStateForSeller(GoodsModel goods)
	{
		int userstate = R.string.goods_state_progress;
		
		switch (goods.getState()) {
		case GoodsConst.STATE_PROCESS:
			
			// A top bidder id of 0 selects the no-price text.
			if (goods.getHighestPriceUser() == 0) {
				
				userstate = R.string.goods_state_no_price;
			}
			
			break;
		case GoodsConst.STATE_SUCCESS:
			
			userstate = getOrderState(goods);
			break;
		case GoodsConst.STATE_FAIL:
			
			userstate = R.string.goods_state_failure;
			break;
		case GoodsConst.STATE_UNDO:
			
			userstate = R.string.goods_state_cancled;
			break;
		case GoodsConst.STATE_FINISH:
			
			OrderModel orderModel = OrderData.getInstance().getOrder(goods.getGid());
			// Unlike the buyer view, a missing order gives the finished text here, and the
			// seller's entry is IMPRESS_TO_BUYER.
			if (null == orderModel) {
				
				userstate = R.string.goods_state_finished;
			} else {
				
				if (null == orderModel.getData(OrderConst.IMPRESS_TO_BUYER)) {
					userstate = R.string.goods_state_do_impress;
				} else {
					userstate = R.string.goods_state_impressed; 
				}
			}
			
			break;
		case GoodsConst.STATE_CLOSE:
			
			userstate = R.string.goods_stat_cancled;
			break;
		default:
			userstate = R.string.goods_state_finished;
			break;
		}
		
		return userstate;
	}
	
	/**
	 * Treats the current user as seller when their id equals the goods owner id, and anyone else
	 * as buyer. The starting value is do_pay for a buyer and waiting_pay for the seller, and it
	 * stands when no order is cached.
	 */
	private static int getOrderState(GoodsModel goods)
	{
		UserInfoModel userInfo =UserData.getInstance().getUserInfo();
		OrderModel orderModel = OrderData.getInstance().getOrder(goods.getGid());
		int orderstate = R.string.goods_state_do_pay;
		
		if (null != userInfo
				&& goods.getUserid() == userInfo.getUserid()) {
			
			orderstate = R.string.goods_state_waiting_pay;
		} 
		
		if (null != orderModel) {
			
			switch (orderModel.getState()) {
			case OrderConst.ORDER_STATE_NONE:
				
				if (null != userInfo
						&& goods.getUserid() == userInfo.getUserid()) {
					
					orderstate = R.string.goods_state_waiting_pay;
				}
				
				break;
			case OrderConst.ORDER_STATE_SUCCESS:
				
				// With EXPRESSION_STATE_NONE the seller gets do_express and the buyer
				// waiting_express; with EXPRESSION_STATE_EXPRESSED the seller gets waiting_confirm
				// and the buyer do_confirm.
				if (orderModel.getExpressionState() == OrderConst.EXPRESSION_STATE_NONE) {
					
					if (null != userInfo
							&& goods.getUserid() == userInfo.getUserid()) {
						
						orderstate = R.string.goods_state_do_express;
					} else {
						
						orderstate = R.string.goods_state_waiting_express;
					}
				} else if (OrderConst.EXPRESSION_STATE_EXPRESSED == orderModel.getExpressionState()) {
					
					if (null != userInfo
							&& goods.getUserid() == userInfo.getUserid()) {
						
						orderstate = R.string.goods_state_waiting_confirm;
					} else {
						
						orderstate = R.string.goods_state_do_confirm;
					}
				}
				
				break;
			case OrderConst.ORDER_STATE_REFUND:
				
				orderstate = R.string.order_state_refund;
				RefundModel refundModel = GoodsData.getInstance().getRefund(goods.getGid());
				
				// The appeal text replaces the refund text only when a refund record exists and
				// its appeal is not APPEAL_NO.
				if (null != refundModel
						&& RefundConst.APPEAL_NO != refundModel.getAppeal()) {
					
					orderstate = R.string.order_state_appeal;
				}
				
				break;
				
			case OrderConst.ORDER_STATE_REFUND_SUCCESS:
				
				orderstate = R.string.order_state_fefund_success;
				break;

			default:
				break;
			}
		}
		
		return orderstate;
	}
	
	public static int getSimpleGoodsState(GoodsModel goods)
	{
		// Ignores the user, so only the in-progress, no-price or finished text can result.
		int userstate = R.string.goods_state_progress;
		
		switch (goods.getState()) {
		case GoodsConst.STATE_PROCESS:
			
			if (goods.getHighestPriceUser() == 0) {
				
				userstate = R.string.goods_state_no_price;
			}
			
			break;

		default:
			userstate = R.string.goods_state_finished;
			break;
		}
		
		return userstate;
	}
	
	/**
	 * 获取拍卖剩余时间
	 * @param goods
	 * @return
	 */
	public static long getLastTimeLong(GoodsModel goods) {
		
		// Milliseconds left until the end time, measured on the corrected clock; ended auctions
		// and unparsable end times both give 0.
		long nowtime = System.currentTimeMillis()-GoodsData.getInstance().getTdcs();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long diff = 0;
		try {
			Date d=sdf.parse(goods.getEndTime());
			diff = d.getTime() - nowtime;
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		if (diff <= 0) {
			diff = 0;
		}
		
		return diff;
	}
	
	/**
	 * 获取时间time对应的时间字符串
	 * @param time
	 * @return
	 */
	public static String getTimeStr(long time) {
		String str = "";
		// Each step truncates: 90,000 ms gives 90 s, then 1 with the minutes text. Days have no
		// upper bound here.
		time=time/1000;//秒
		if(time<60) {
			str+=(time+"秒");
		} else {
			time=time/60;//分钟
			if(time<60) {
				str+=(time+"分钟");
			} else {
				time=time/60;//小时
				if(time<24) {
					str+=(time+"小时");
				} else {
					time=time/24;//天
					str+=(time+"天");
				}
			}
		}
		
		return str;
	}
}
