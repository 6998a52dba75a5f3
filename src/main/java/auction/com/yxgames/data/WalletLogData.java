package auction.com.yxgames.data;

import auction.com.yxgames.model.WalletLogModel;
import auction.com.yxgames.service.WalletService;

import java.util.ArrayList;
import java.util.List;

/**
 * Wallet log entries in arrival order, with a count of entries that arrived while forced refresh
 * was on.
 */
public class WalletLogData extends AuctionBaseData {
    private static WalletLogData instance ;
    private int newWalletLog;
    private List<WalletLogModel> walletLogList;

    public static WalletLogData getInstance() {
        if ( instance == null ) {
            instance = new WalletLogData();
        }
        return instance;
    }

    public int getNewWalletLog() {
        return newWalletLog;
    }

    public void clearNewWalletLog() {
        newWalletLog = 0;
    }

    /**
     * With no logs yet, this returns a new list that is not stored and keeps the counter.
     * Otherwise reading resets the counter to 0.
     */
    public List<WalletLogModel> getWalletLogList() {
        List<WalletLogModel> list ;

        if ( walletLogList == null ) {
            list = new ArrayList<>();
        } else {
            clearNewWalletLog();
            list = walletLogList;
        }
        return list;
    }

    public void setWalletLog(WalletLogModel walletLog) {
        if ( walletLogList == null ) {
            walletLogList = new ArrayList<>();
        }
        walletLogList.add(walletLog);
        // The counter only grows while WalletService reports forced refresh.
        if (WalletService.getInstance().getForceRefresh())
            newWalletLog++;
    }

    /**
     * Empties the log and resets the counter.
     */
    @Override
    public void clear() {
        if ( walletLogList != null ) {
            walletLogList.clear();
        }
        clearNewWalletLog();
    }
}
