package auction.com.yxgames.type;

/**
 * notify type
 * 
 */
public enum NotifyEnum {
	CMD_GET(1);
	
	/**
	 * The only code is 1, and it is set explicitly in the constructor.
	 */
	public int value = 0;
    private NotifyEnum(int _value) {  
        value = _value;  
    } 
}
