package auction.com.yxgames.auction;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import auction.com.yxgames.manager.ActivityManager;

/**
 * The check services' common part: runs while a user is logged in (started by UserService at login,
 * stopped at logout) and polls at once and then every interval() ms, through the activity on top of
 * the stack.
 */
public abstract class PollingService extends Service {

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            AuctionBaseActivity activity = ActivityManager.getInstance().getHeadActivity();
            if (activity != null) {
                poll(activity);
            }
            handler.postDelayed(this, interval());
        }
    };

    protected abstract void poll(AuctionBaseActivity activity);

    protected abstract long interval();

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
