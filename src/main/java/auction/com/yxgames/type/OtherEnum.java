/*
 * Gives the only other command, CMD_VERSION, the int code 1 in value.
 */
package auction.com.yxgames.type;

/**
 * 其他type
 * 
 */
public enum OtherEnum {
	CMD_VERSION(1);
	
	public int value = 0;
    private OtherEnum(int _value) {  
        value = _value;  
    } 
}
