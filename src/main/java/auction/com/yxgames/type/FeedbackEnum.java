/*
 * Gives the only feedback command, CMD_NEW, the int code 1 in value.
 */
package auction.com.yxgames.type;

/**
 * 反馈type
 * 
 *
 */
public enum FeedbackEnum {
	CMD_NEW(1);
	
	public int value = 0;
    private FeedbackEnum(int _value) {  
        value = _value;  
    } 
}
