/*
 * Holds one GoodsFollowModel and a boolean flag set through setRequestFollow. GoodsData calls
 * removeFollow when it removes a user's goods entry.
 */
package auction.com.yxgames.data;

import auction.com.yxgames.model.GoodsFollowModel;

import java.util.List;

public class GoodsFollowData extends AuctionBaseData {
    private static GoodsFollowData instance;

    private GoodsFollowModel data ;
    private boolean isRequestFollow;

    public static GoodsFollowData getInstance() {
        if ( instance == null )
            instance = new GoodsFollowData();
        return instance;
    }

    public boolean isRequestFollow() {
        return isRequestFollow;
    }

    public void setRequestFollow(boolean requestFollow) {
        isRequestFollow = requestFollow;
    }

    public GoodsFollowModel getData() {
        return data;
    }

    public void setData(GoodsFollowModel data) {
        this.data = data;
    }

    public void removeFollow(int gid) {
        if ( data != null ) {
            List<Integer> followGoods = data.getFollowGoods();
            // indexOf followed by remove(int) drops the matching gid, since passing gid to remove
            // directly would remove by position. followGoods must not be null whenever data is
            // set.
            if ( followGoods.contains(gid) ) {
                int index = followGoods.indexOf(gid);
                followGoods.remove(index);
            }
        }
    }

    @Override
    public void clear() {
        // Drops the whole model rather than emptying its list, so getData returns null afterwards.
        data = null;
        isRequestFollow = false;
    }
}
