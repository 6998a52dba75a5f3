// Stand-in for the app's backend (absent): the records the in-memory backend keeps, and their JSON forms
// with the keys and types the app's parsers read (shared/SERVER-API.md §3).
package backend;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class BackendRecords {
    private BackendRecords() {
    }

    /** A JSON object from key/value pairs; a null value leaves the key out. */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static JSONObject put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value instanceof Collection ? new JSONArray((Collection<?>) value) : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    static String t(long secs) {
        return BackendState.fmt(secs);
    }

    static final class User {
        int userid, sex, reputation, auth, renege, defAddr;
        String account, salt, pwdHash, session = "", deviceId = "", deviceToken = "";
        String nickname, logo = "", sign = "", province = "0", city = "0";
        String paynum; // bound Alipay account, null when none
        double amount;
        boolean deposit;
        final List<Integer> follows = new ArrayList<>();
        long ctime, mtime;

        JSONObject json() {
            return obj("userid", userid, "nickname", nickname, "sex", sex, "logo", logo, "sign", sign,
                    "reputation", reputation, "auth", auth, "province", province, "city", city,
                    "data", obj("renege_time", renege));
        }

        JSONObject followJson() {
            return obj("gfid", userid, "userid", userid, "follow_goods", follows, "ctime", t(ctime), "mtime", t(mtime));
        }

        JSONObject walletJson() {
            return obj("userid", userid, "amount", amount, "deposit", deposit ? BackendState.DEPOSIT + ".00" : null);
        }

        JSONObject paymentJson() {
            return obj("userid", userid, "paynum", paynum, "channel", "alipay", "des", "");
        }
    }

    static final class Goods {
        int gid, userid, state, highest, postage, visit, bidCount;
        String title, about, category, closeReason;
        double startPrice, step, leastPrice;
        long endTime, ctime, mtime;
        final List<String> images = new ArrayList<>();
        final List<Integer> buyerList = new ArrayList<>(); // bidders, highest first
        final Set<Integer> fusers = new LinkedHashSet<>();

        JSONObject json() {
            return obj("gid", gid, "userid", userid, "title", title, "about", about, "images", images, "video", "",
                    "start_price", startPrice, "step", step, "state", state, "least_price", leastPrice,
                    "end_time", t(endTime), "highest_price_user", highest, "postage", postage, "visit", visit,
                    "category", category, "buyer_list", buyerList, "ctime", t(ctime), "mtime", t(mtime),
                    "data", obj("buyer_count", String.valueOf(bidCount), "fcount", String.valueOf(fusers.size()),
                            "fusers", fusers, "close_reason", closeReason));
        }
    }

    /** A bidder's record on one goods (the app's "buyer"). */
    static final class Bid {
        int gid, userid, times;
        double lastPrice;
        long ctime, mtime;

        JSONObject json() {
            return obj("userid", userid, "goods", gid, "last_price", lastPrice, "times", times,
                    "ctime", t(ctime), "mtime", t(mtime));
        }
    }

    static final class Order {
        int oid, gid, userid, seller, state, useWallet, expressionState;
        String tradeNo = "", tradePlat = "", expression = "", expressionPlat = "";
        String impressToSeller, impressToBuyer, remind;
        JSONObject address;
        double price, walletPaid;
        long ctime, mtime;

        JSONObject json() {
            return obj("oid", String.valueOf(oid), "gid", gid, "userid", userid, "trade_no", tradeNo,
                    "trade_plat", tradePlat, "state", state, "use_wallet", useWallet, "expression", expression,
                    "expression_state", expressionState, "expression_plat", expressionPlat,
                    "data", obj("address", address, "impress_to_seller", impressToSeller,
                            "impress_to_buyer", impressToBuyer, "remin_express", remind),
                    "price", price, "ctime", t(ctime), "mtime", t(mtime));
        }
    }

    static final class Refund {
        int gid, oid, buyer, seller, admin, state, appeal;
        String buyerReason = "", sellerAnswer = "", adminAnswer = "", appealText = "";
        List<String> buyerImages = new ArrayList<>(), sellerImages = new ArrayList<>(),
                adminImages = new ArrayList<>(), appealImages = new ArrayList<>();
        long ctime, mtime;

        JSONObject json() {
            return obj("gid", gid, "oid", oid, "buyer", buyer, "seller", seller, "admin", admin,
                    "buyer_reason", buyerReason, "seller_answer", sellerAnswer, "admin_answer", adminAnswer,
                    "buyer_images", buyerImages, "seller_images", sellerImages, "admin_images", adminImages,
                    "appeal", appeal, "state", state, "ctime", t(ctime), "mtime", t(mtime));
        }
    }

    static final class Comment {
        int cid, gid, userid, reply;
        String content;
        long ctime;

        JSONObject json() {
            return obj("cid", cid, "parent", 0, "gid", gid, "userid", userid, "reply", reply, "content", content,
                    "iamges", new JSONArray(), "ctime", t(ctime), "mtime", t(ctime));
        }
    }

    /** A notification row (the app's "notify"); gid is the goods it refers to, 0 for none. */
    static final class Notice {
        int nid, userid, gid;
        String type;
        JSONObject payload;
        long ctime;

        JSONObject json() {
            return obj("nid", nid, "userid", userid, "type", type, "notify", payload, "ctime", t(ctime), "mtime", t(ctime));
        }
    }

    static final class WalletLog {
        int wlid, userid, gid;
        String type, tradeNo = "", tradePlat = "";
        double amount, walletAmount;
        long ctime;

        JSONObject json() {
            return obj("wlid", wlid, "userid", userid, "amount", amount, "wallet_amount", walletAmount, "type", type,
                    "gid", gid, "trade_no", tradeNo, "trade_plat", tradePlat, "ctime", t(ctime));
        }
    }

    static final class Address {
        int aid, userid;
        String name, phone, address;
        long ctime, mtime;

        JSONObject json(boolean isDefault) {
            return obj("aid", aid, "userid", userid, "name", name, "phone", phone, "address", address,
                    "def_addr", isDefault ? 1 : 0, "ctime", t(ctime), "mtime", t(mtime));
        }
    }

    static final class Chat {
        int cid, sender, receiver;
        String type, content;
        long ctime;

        JSONObject json() {
            return obj("cid", cid, "sender", sender, "receiver", receiver, "type", type, "content", content,
                    "ctime", t(ctime));
        }
    }
}
