/*
 * Keeps one shared stack of open auction screens. addActivity pushes a screen, removeActivity
 * drops one, and getHeadActivity reads the top one. Every change logs the new stack size.
 */
package auction.com.yxgames.manager;

import auction.com.yxgames.auction.AuctionBaseActivity;

import com.lidroid.xutils.util.LogUtils;

import java.util.Stack;

public class ActivityManager {
    static ActivityManager instance;
    private Stack<AuctionBaseActivity> activities = new Stack<AuctionBaseActivity>();

    public static ActivityManager getInstance() {
        if(instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    ActivityManager() { }

    public AuctionBaseActivity getHeadActivity() {
        if(!activities.isEmpty()) return activities.peek();
        return null;
    }

    /**
     * Re-adding a screen that is already on the stack moves it to the top instead of storing it
     * twice.
     */
    public void addActivity(AuctionBaseActivity activity) {
        if(activities.contains(activity))
            activities.remove(activity);
        activities.addElement(activity);
        LogUtils.e("activity manager "+activities.size());
        LogUtils.e("activity manager "+activity.getLocalClassName());
    }

    public void removeActivity(AuctionBaseActivity activity) {
        // A null screen or an empty stack returns without logging.
        if(activity == null || activities.isEmpty())    return;
        LogUtils.e(activity.getLocalClassName());
        activities.remove(activity);
        LogUtils.e("activity manager "+activities.size());
    }
}
