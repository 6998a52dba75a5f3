/*
 * Row binding contract: getView calls setLayoutParams, then loadData, on each bind.
 */
package auction.com.yxgames.adapter;

public abstract class AuctionBaseHolder<T> {

	public abstract void loadData(T t, int position);

	public abstract void setLayoutParams();

}
