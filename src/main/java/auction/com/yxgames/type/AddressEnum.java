/*
 * Maps each address command to an int code, 1 to 4, read through value.
 */
package auction.com.yxgames.type;

/**
 * 一级地址type
 * 
 */
public enum AddressEnum {
	CMD_LIST(1),
	CMD_NEW(2),	
	CMD_UPDATE(3),	
	CMD_DELETE(4);
	
	public int value = 0;
    private AddressEnum(int _value) {  
        value = _value;  
    } 
}
