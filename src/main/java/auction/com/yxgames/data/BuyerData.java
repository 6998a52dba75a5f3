/*
 * Holds buyer records keyed by gid and userid, plus a set of gids ordered by how recently the
 * logged-in user's record for each gid changed. setBuyerList stores the record through setBuyer
 * and then files its gid. The set's comparator reads buyerMap and UserData's current user on every
 * comparison, so a record must be in the map before its gid is placed, and a gid must leave the
 * set before its record changes.
 */
package auction.com.yxgames.data;

import auction.com.yxgames.constant.AuctionBaseConst;
import auction.com.yxgames.model.BuyerModel;
import auction.com.yxgames.model.UserInfoModel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class BuyerData extends AuctionBaseData {
    private static BuyerData instance;

    Set<Integer> buyerList;
    Map<String, BuyerModel> buyerMap = new HashMap<>();

    public static BuyerData getInstance() {
        if (instance == null)
            instance = new BuyerData();
        return instance;
    }

    private BuyerData() {
    }

    public Set<Integer> getBuyerList() {
        // When no gid has been filed yet, a fresh empty set in natural order is returned and not
        // kept, so adding to it does not reach this store.
        return buyerList != null ? buyerList : new TreeSet<Integer>();
    }

    public void setBuyerList(final BuyerModel buyerModel) {
        if ( buyerModel != null ) {
            // Storing the record first lets the comparator find it while the gid is placed; a gid
            // with no record compares as greater and sorts after the other side.
            setBuyer(buyerModel);
            if ( buyerList == null ) {
                // The ordering reads the record of the logged-in user for each gid. Equal mtimes
                // fall back to the gid, since a compare result of 0 makes TreeSet treat two gids
                // as the same element and keep only the first.
                buyerList = new TreeSet<Integer>(new Comparator<Integer>() {
                    @Override
                    public int compare(Integer lhs, Integer rhs) {
                        int compare = 0;

                        UserInfoModel userInfo = UserData.getInstance().getUserInfo();
                        // Without a logged-in user every pair compares equal, so any add into a
                        // non-empty set is dropped as a duplicate.
                        if ( userInfo == null ) {
                            compare = 0;
                        } else {
                            int userid = userInfo.getUserid();

                            // Records are looked up under the logged-in user's id, not the model's
                            // own userid, so a gid whose only record belongs to another user falls
                            // to the compare = 1 branch.
                            BuyerModel lhsModel = getBuyer(lhs,userid);
                            BuyerModel rhsModel = getBuyer(rhs,userid);

                            DateFormat dateFormat = new SimpleDateFormat(AuctionBaseConst.DATE_FORMAT);
                            if (lhsModel != null && rhsModel != null) {
                                try {
                                    long lhsMtime = dateFormat.parse(lhsModel.getMtime()).getTime();
                                    long rhsMtime = dateFormat.parse(rhsModel.getMtime()).getTime();
                                    // A later mtime sorts first, so the newest gid leads the set;
                                    // of equal mtimes the higher gid goes first.
                                    compare = (lhsMtime < rhsMtime) ? 1
                                            : (lhsMtime == rhsMtime) ? rhs.compareTo(lhs)
                                            : -1;
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    // An unparsable mtime gives the same result as a missing
                                    // record: lhs is placed after rhs.
                                    compare = 1;
                                }
                            } else {
                                compare = 1;
                            }
                        }
                        return compare;
                    }
                }) {
                    {
                        // This instance initializer files the first gid while the set is being
                        // built; buyerList is assigned only after construction returns.
                        add(buyerModel.getGid());
                    }
                };
            } else {
                buyerList.add(buyerModel.getGid());
            }
        }
    }

    public Map<String, BuyerModel> getBuyerMap() {
        return buyerMap;
    }

    public BuyerModel getBuyer(int gid, int userid) {
        // Example: gid 12 and userid 40 give the key 12, then AuctionBaseConst.CHAR_UNDERLINE,
        // then 40, the same key that setBuyer and removeBuyer build.
        String key = gid + AuctionBaseConst.CHAR_UNDERLINE + userid;
        return buyerMap.get(key);
    }

    public void setBuyer(BuyerModel buyerModel) {
        if ( buyerModel != null ) {
            String key = buyerModel.getGid() + AuctionBaseConst.CHAR_UNDERLINE + buyerModel.getUserid();
            // A listed gid leaves the set while its old record still gives its place, and goes
            // back in under the new one.
            boolean listed = buyerList != null && buyerList.remove(buyerModel.getGid());
            buyerMap.put(key,buyerModel);
            // A gid not already in the set is only stored in the map here; setBuyerList is what
            // adds it to the set.
            if ( listed )
                buyerList.add(buyerModel.getGid());
        }
    }

    public void removeBuyer(BuyerModel buyerModel) {
        if (buyerModel != null) {
            String key = buyerModel.getGid() + AuctionBaseConst.CHAR_UNDERLINE + buyerModel.getUserid();
            // Only the map entry is removed; a key that is not present leaves the map unchanged.
            if (buyerMap.containsKey(key))
                buyerMap.remove(key);
        }
    }

    @Override
    public void clear() {
        // Only the gid set is emptied; buyerMap keeps its records.
        if ( buyerList != null )
            buyerList.clear();
    }
}
