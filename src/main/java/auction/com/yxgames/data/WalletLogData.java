package auction.com.yxgames.data;

import auction.com.yxgames.model.WalletLogModel;
import auction.com.yxgames.service.WalletService;

import java.util.ArrayList;
import java.util.List;

/**
 * Wallet log entries newest first, with a count of entries that arrived while forced refresh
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
        // Newest first: an entry newer than the last ones (a background fetch's) goes before them.
        int at = walletLogList.size();
        while (at > 0 && walletLogList.get(at - 1).getId() < walletLog.getId()) at--;
        walletLogList.add(at, walletLog);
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
