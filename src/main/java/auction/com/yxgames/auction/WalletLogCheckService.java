package auction.com.yxgames.auction;

import auction.com.yxgames.constant.WalletLogConst;
import auction.com.yxgames.service.WalletService;

/**
 * Fetches the wallet log in the background while a user is logged in, every WalletLogConst.TIME_REFRESH_MISSECOND ms.
 */
public class WalletLogCheckService extends PollingService {

    @Override
    protected void poll(AuctionBaseActivity activity) {
        WalletService.getInstance().getWalletLogBackground(activity);
    }

    @Override
    protected long interval() {
        return WalletLogConst.TIME_REFRESH_MISSECOND;
    }
}
