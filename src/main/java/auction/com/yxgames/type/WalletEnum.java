/*
 * Maps the wallet get, withdraw and log list commands to the int codes 1 to 3.
 */
package auction.com.yxgames.type;

public enum WalletEnum {
	CMD_GET(1),
	CMD_WITHDRAW(2),
	CMD_LOG_LIST(3);
	
	public int value = 0;
    private WalletEnum(int _value) {  
        value = _value;  
    } 
}
