/*
 * Keeps two sets of notifications, user and system, each ordered by nid with the highest first,
 * plus a count for each set. A count rises on every add made while NotifyService reports forced
 * refresh. Reading a set through its getter resets that set's count, so each count means entries
 * added since the last read. hasNewNotify is a separate flag that only its setter changes.
 */
package auction.com.yxgames.data;

import auction.com.yxgames.model.NotifyModel;
import auction.com.yxgames.service.NotifyService;

import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

public class NotifyData extends AuctionBaseData {
    private static NotifyData instance;
    private Set<NotifyModel> notifySet;
    private Set<NotifyModel> sysNotifySet;
    private int newNotify;
    private int newSysNotify;
    private boolean hasNewNotify;

    public static NotifyData getInstance() {
        if ( instance == null ) {
            instance = new NotifyData();
        }
        return instance;
    }

    public int getNewNotify() {
        return newNotify;
    }

    public void clearNewNotify() {
        newNotify = 0;
    }

    public Set<NotifyModel> getNotifySet() {
        if ( notifySet == null ) {
            notifySet = new TreeSet<>(new Comparator<NotifyModel>() {
                @Override
                public int compare(NotifyModel lhs, NotifyModel rhs) {
                    // Sorts descending by nid, so nids 4, 10 and 7 iterate as 10, 7, 4. An entry
                    // whose nid is already present is dropped by add.
                    return lhs.getNid() > rhs.getNid() ? -1
                            : lhs.getNid() < rhs.getNid() ? 1
                            : 0;
                }
            });
        }
        // The count resets on every call, including one that finds the set empty.
        clearNewNotify();
        return notifySet;
    }

    public void setNotifySet(NotifyModel notifyModel) {
        if ( notifySet == null ) {
            // Must match the comparator in getNotifySet, since whichever method runs first builds
            // the set.
            notifySet = new TreeSet<>(new Comparator<NotifyModel>() {
                @Override
                public int compare(NotifyModel lhs, NotifyModel rhs) {
                    return lhs.getNid() > rhs.getNid() ? -1
                            : lhs.getNid() < rhs.getNid() ? 1
                            : 0;
                }
            });
        }
        notifySet.add(notifyModel);
        // The count rises even when add dropped the entry as a duplicate nid, since the result of
        // add is not checked.
        if (NotifyService.getInstance().getForceRefresh())
            newNotify++;
    }

    public boolean isHasNewNotify() {
        return hasNewNotify;
    }

    public void setHasNewNotify(boolean hasNewNotify) {
        this.hasNewNotify = hasNewNotify;
    }

    public int getNewSysNotify() {
        return newSysNotify;
    }

    public void clearNewSysNotify() {
        newSysNotify = 0;
    }

    public Set<NotifyModel> getSysNotifySet() {
        if ( sysNotifySet == null ) {
            sysNotifySet = new TreeSet<>(new Comparator<NotifyModel>() {
                @Override
                public int compare(NotifyModel lhs, NotifyModel rhs) {
                    return lhs.getNid() > rhs.getNid() ? -1
                            : lhs.getNid() < rhs.getNid() ? 1
                            : 0;
                }
            });
        }

        // Reading the system set resets only its own count; newNotify is left untouched.
        clearNewSysNotify();
        return sysNotifySet;
    }

    public void setSysNotifySet(NotifyModel notifyModel) {
        if ( sysNotifySet == null ) {
            sysNotifySet = new TreeSet<>(new Comparator<NotifyModel>() {
                @Override
                public int compare(NotifyModel lhs, NotifyModel rhs) {
                    return lhs.getNid() > rhs.getNid() ? -1
                            : lhs.getNid() < rhs.getNid() ? 1
                            : 0;
                }
            });
        }
        sysNotifySet.add(notifyModel);
        if (NotifyService.getInstance().getForceRefresh())
            newSysNotify++;
    }

    @Override
    public void clear() {
        if ( notifySet != null ) {
            notifySet.clear();
        }
        if ( sysNotifySet != null ) {
            sysNotifySet.clear();
        }
        // hasNewNotify is left as it is.
        clearNewSysNotify();
        clearNewNotify();
    }
}
