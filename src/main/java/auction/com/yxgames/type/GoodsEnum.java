/*
 * Maps each of the seven goods commands to an int code, 1 to 7 in declaration order.
 */
package auction.com.yxgames.type;

/**
 * 商品一级索引
 * 
 */
public enum GoodsEnum {
	CMD_LIST(1),
	CMD_ULIST(2),
	CMD_DETAIL(3),
	CMD_NEW(4),
	CMD_CANCLE(5),	
	CMD_SEARCH(6),	
	CMD_CATEGORY_LIST(7);

	public int value = 0;
	
	private GoodsEnum(int _value) {  
        value = _value;  
    }
	
}
