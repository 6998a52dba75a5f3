/*
 * Maps the follow get, add and delete commands to the int codes 1 to 3.
 */
package auction.com.yxgames.type;

public enum GoodsFollowEnum {
	CMD_GET(1),	
	CMD_ADD(2),
	CMD_DELETE(3);
	
	public int value = 0;
    private GoodsFollowEnum(int _value) {  
        value = _value;  
    } 
}
