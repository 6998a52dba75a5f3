/*
 * Abstract base for the cached data stores; each subclass implements clear to reset its own state.
 */
package auction.com.yxgames.data;

public abstract class AuctionBaseData {


    /**
     * 清除数据
     */
    public abstract void clear();
}
