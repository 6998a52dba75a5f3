/*
 * Maps the eight user commands, from login to token update, to int codes 1 to 8 in declaration
 * order.
 */
package auction.com.yxgames.type;

/**
 * user一级索引
 * 
 */
public enum UserEnum {
	CMD_LOGIN(1),
	CMD_REGISTER(2),
	CMD_AUTHCODE(3),
	CMD_FORGET_PWD(4),
	CMD_MODIFY_PWD(5),
	CMD_UPDATE_INFO(6),
	CMD_GET(7),
	CMD_UPDATE_TOKEN(8);
	
	public int value = 0;
    private UserEnum(int _value) {  
        value = _value;  
    } 
}
