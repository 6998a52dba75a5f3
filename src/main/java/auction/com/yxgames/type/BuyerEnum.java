package auction.com.yxgames.type;

/**
 * Gives the single buyer command CMD_LIST the int code 1, kept in value.
 */
public enum BuyerEnum {
	CMD_LIST(1);
	
	public int value = 0;
    private BuyerEnum(int _value) {  
        value = _value;  
    } 
}
