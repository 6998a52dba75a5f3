/*
 * Maps the four image upload commands, for goods, user, feedback and chat, to int codes 1 to 4.
 */
package auction.com.yxgames.type;

/**
 * 一级上传type
 * 
 */
public enum MediaEnum {
	CMD_GOODS_IMAGE_UPLOAD(1),
	CMD_USER_IMAGE_UPLOAD(2),	
	CMD_FEEDBACK_IMAGE_UPLOAD(3),
	CMD_CHAT_IMAGE_UPLOAD(4);	
	
	public int value = 0;
    private MediaEnum(int _value) {  
        value = _value;  
    } 
}
