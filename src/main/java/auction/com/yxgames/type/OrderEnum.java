/*
 * Maps the ten order commands, from submit and confirm through the refund actions, to int codes 1
 * to 10 in declaration order.
 */
package auction.com.yxgames.type;

/**
 * 订单一级索引
 * 
 */
public enum OrderEnum {
	CMD_ORDER_SUBMIT(1),
	CMD_ORDER_EXPRESSION(2),
	CMD_ORDER_CONFIRM(3),
	CMD_EXPRESSION_CONFIG(4),
	CMD_REMIND_EXPRESS(5),
	CMD_REFUND(6),
	CMD_CANCLE_REFUND(7),
	CMD_APPEAL_REFUND(8),
	CMD_REFUSE_REFUND(9),
	CMD_AGREE_REFUND(10);
	
	
	public int value = 0;
    private OrderEnum(int _value) {  
        value = _value;  
    } 
}
