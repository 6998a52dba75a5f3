/*
 * Gives the only goods log command, CMD_NEW, the int code 1 in value.
 */
package auction.com.yxgames.type;

/**
 * 商品log type
 * 
 */
public enum LogEnum {
	CMD_NEW(1);
	
	public int value = 0;
    private LogEnum(int _value) {  
        value = _value;  
    } 
}
