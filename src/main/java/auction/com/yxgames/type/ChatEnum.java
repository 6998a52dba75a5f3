/*
 * Maps the two chat commands to the int codes 1 and 2, kept in value.
 */
package auction.com.yxgames.type;

/**
 * 聊天serviceType
 * 
 */
public enum ChatEnum {
	CMD_RECEIVE(1),CMD_GET(2);
	
	public int value = 0;
    private ChatEnum(int _value) {  
        value = _value;  
    } 
}
