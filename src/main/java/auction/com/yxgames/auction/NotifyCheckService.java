package auction.com.yxgames.auction;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import auction.com.yxgames.constant.NotifyConst;
import auction.com.yxgames.manager.ActivityManager;
import auction.com.yxgames.service.NotifyService;

/**
 * Runs while a user is logged in (started by UserService at login, stopped at logout) and fetches
 * the notify list in the background at once and then every NotifyConst.TIME_REFRESH_MISSECOND ms,
 * through the activity on top of the stack.
 */
public class NotifyCheckService extends Service {

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            AuctionBaseActivity activity = ActivityManager.getInstance().getHeadActivity();
            if (activity != null) {
                NotifyService.getInstance().getNotifyListBackGround(activity);
            }
            handler.postDelayed(this, NotifyConst.TIME_REFRESH_MISSECOND);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        handler.post(check);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(check);
        super.onDestroy();
    }
}
