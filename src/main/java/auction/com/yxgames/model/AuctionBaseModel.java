/*
 * Abstract base: subclasses fill their fields from a JSONObject and must override toString.
 */
package auction.com.yxgames.model;

import org.json.JSONObject;

public abstract class AuctionBaseModel {
    public abstract void saveModel(JSONObject model);
    @Override
    public abstract String toString();
}
