package auction.com.yxgames.auction;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import auction.com.yxgames.constant.WalletLogConst;
import auction.com.yxgames.manager.ActivityManager;
import auction.com.yxgames.service.WalletService;

/**
 * Runs while a user is logged in (started by UserService at login, stopped at logout) and fetches
 * the wallet log in the background at once and then every WalletLogConst.TIME_REFRESH_MISSECOND ms,
 * through the activity on top of the stack.
 */
public class WalletLogCheckService extends Service {

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            AuctionBaseActivity activity = ActivityManager.getInstance().getHeadActivity();
            if (activity != null) {
                WalletService.getInstance().getWalletLogBackground(activity);
            }
            handler.postDelayed(this, WalletLogConst.TIME_REFRESH_MISSECOND);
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
