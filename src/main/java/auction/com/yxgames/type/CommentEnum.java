/*
 * Maps the comment get and add commands to the int codes 1 and 2.
 */
package auction.com.yxgames.type;

/**
 * 一级评论type
 * 
 */
public enum CommentEnum {
	CMD_GET(1),	
	CMD_ADD(2);
	
	public int value = 0;
    private CommentEnum(int _value) {  
        value = _value;  
    } 
}
