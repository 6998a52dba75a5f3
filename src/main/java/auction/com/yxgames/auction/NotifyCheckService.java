package auction.com.yxgames.auction;

import auction.com.yxgames.constant.NotifyConst;
import auction.com.yxgames.service.NotifyService;

/**
 * Fetches the notify list in the background while a user is logged in, every NotifyConst.TIME_REFRESH_MISSECOND ms.
 */
public class NotifyCheckService extends PollingService {

    @Override
    protected void poll(AuctionBaseActivity activity) {
        NotifyService.getInstance().getNotifyListBackGround(activity);
    }

    @Override
    protected long interval() {
        return NotifyConst.TIME_REFRESH_MISSECOND;
    }
}
