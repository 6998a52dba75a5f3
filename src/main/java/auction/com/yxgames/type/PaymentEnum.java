/*
 * Gives the only payment command, CMD_SET, the int code 1 in value.
 */
package auction.com.yxgames.type;

/**
 * 支付type
 * 
 */
public enum PaymentEnum {
	CMD_SET(1);
	
	public int value = 0;
    private PaymentEnum(int _value) {  
        value = _value;  
    } 
}
