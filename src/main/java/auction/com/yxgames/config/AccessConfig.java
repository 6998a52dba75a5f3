/*
 * Maps each action name to the list of command names filed under it: three goods commands, one
 * comment command and one user command. It is a mutable public static HashMap, filled once at
 * class load by double-brace initialization, so each value is an anonymous ArrayList subclass. An
 * action with no entry yields null from get.
 */
package auction.com.yxgames.config;

import auction.com.yxgames.constant.AuctionBaseConst;
import auction.com.yxgames.constant.CommentConst;
import auction.com.yxgames.constant.GoodsConst;
import auction.com.yxgames.constant.UserConst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccessConfig {
    public static Map<String, List<String>> accessControl = new HashMap<String, List<String>>() {
        {
            put(AuctionBaseConst.ACTION_GOODS, new ArrayList<String>(){
                {
                    add(GoodsConst.CMD_LIST);
                    add(GoodsConst.CMD_DETAIL);
                    add(GoodsConst.CMD_SEARCH);
                }
            });

            put(AuctionBaseConst.ACTION_COMMENT, new ArrayList<String>() {
                {
                    add(CommentConst.CMD_SELECT);
                }
            });

            put(AuctionBaseConst.ACTION_USER, new ArrayList<String>() {
                {
                    add(UserConst.CMD_FORGET_PWD);
                }
            });
        }
    };
}
