/*
 * Gives the only impress command, CMD_ADD, the int code 1 in value.
 */
package auction.com.yxgames.type;

/**
 * 印象type
 * 
 */
public enum ImpressEnum {
	CMD_ADD(1);
	
	public int value = 0;
    private ImpressEnum(int _value) {  
        value = _value;  
    } 
}
