/*
 * Table name, amount and deposit keys, and the withdraw and log-list commands for the wallet.
 */
package auction.com.yxgames.constant;

public class WalletConst extends AuctionBaseConst {

    // 表名
    public static String BASENAME = "wallet";

    // 参数
    public static String AMOUNT = "amount";
    public static String DEPOSIT = "deposit";

    // 命令
    public static String CMD_WITHDRAW = "withdraw";
    public static String CMD_LOG_LIST = "log";

}
