// Stand-in for the app's backend (absent): the backend's in-memory state, its movable clock, and the duties
// every request shares (lazy settlement of auctions and refunds, notifications, wallet logs, follows,
// reputation, the reply envelope and the related objects sent along with goods; shared/SERVER-API.md §5, §6).
package backend;

import static backend.BackendRecords.obj;
import static backend.BackendRecords.put;

import backend.BackendRecords.Address;
import backend.BackendRecords.Bid;
import backend.BackendRecords.Chat;
import backend.BackendRecords.Comment;
import backend.BackendRecords.Goods;
import backend.BackendRecords.Notice;
import backend.BackendRecords.Order;
import backend.BackendRecords.Refund;
import backend.BackendRecords.User;
import backend.BackendRecords.WalletLog;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

abstract class BackendState {
    static final String DEPOSIT = "5"; // AuctionBaseConfig.DEPOSIT_AMOUNT
    static final String SESSION_ERROR = "其它地方登陆或未登陆";
    static final long REFUND_TIMEOUT = 168 * 3600; // RefundConst.TIMEOUT_REFUND hours
    static final long SMS_VALID = 600;

    final Object lock = new Object();
    final SecureRandom random = new SecureRandom();
    long clockOffset;

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, User> accounts = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, Long> smsTimes = new HashMap<>();
    final Map<Integer, Goods> goods = new TreeMap<>();
    final Map<String, Bid> bids = new LinkedHashMap<>(); // gid_userid
    final Map<Integer, Order> orders = new TreeMap<>(); // by gid: one order per goods
    final Map<Integer, Refund> refunds = new TreeMap<>(); // by gid
    final Map<Integer, Address> addresses = new TreeMap<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    final List<WalletLog> walletLogs = new ArrayList<>();
    final List<Chat> chats = new ArrayList<>();
    final List<JSONObject> feedbacks = new ArrayList<>();
    final Map<String, byte[]> images = new HashMap<>();
    final Set<String> paidTrades = new HashSet<>();
    int lastUser = 1000, lastGoods, lastOrder = 900, lastComment, lastNotice, lastLog, lastAddr, lastChat, lastImage;

    String version = "1.0.0";
    int force;
    List<String> tips = new ArrayList<>();

    /** Courier code → display name, in wheel order (order/econfig). */
    static final Map<String, String> ECONFIG = new LinkedHashMap<>();

    static {
        String[] e = {"shunfeng", "顺丰速运", "yuantong", "圆通速递", "zhongtong", "中通快递", "shentong", "申通快递",
                "yunda", "韵达快递", "ems", "EMS", "other", "其他"};
        for (int i = 0; i < e.length; i += 2) {
            ECONFIG.put(e[i], e[i + 1]);
        }
    }

    // ---- clock and text ----

    /** Server time in seconds; tests move it with advanceClock. */
    long now() {
        return System.currentTimeMillis() / 1000 + clockOffset;
    }

    static String fmt(long secs) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(secs * 1000));
    }

    /** A date text (yyyy-MM-dd HH:mm:ss, device time zone) or a number of seconds/millis; -1 if neither. */
    static long parseTime(String s) {
        s = s == null ? "" : s.trim();
        if (s.matches("\\d{1,18}")) {
            long v = Long.parseLong(s);
            return v > 100000000000L ? v / 1000 : v;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime() / 1000;
        } catch (ParseException e) {
            return -1;
        }
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static String sha256(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    void setPassword(User u, String pwd) {
        u.salt = hex(8);
        u.pwdHash = sha256(u.salt + pwd);
    }

    static boolean pwdOk(User u, String pwd) {
        return u != null && pwd != null && u.pwdHash.equals(sha256(u.salt + pwd));
    }

    // ---- envelope ----

    String ok(Object data) {
        return obj("result", obj("result", "1", "message", "ok"), "data", data, "servertime", now()).toString();
    }

    String err(String message) {
        return obj("result", obj("result", "0", "message", message), "data", new JSONObject(), "servertime", now()).toString();
    }

    static JSONArray arr(Object... items) {
        JSONArray a = new JSONArray();
        for (Object o : items) {
            a.put(o);
        }
        return a;
    }

    /** Keeps the items that pass, sorted, at most n of them. */
    static <T> List<T> page(Collection<T> all, Predicate<T> keep, Comparator<T> order, int n) {
        List<T> l = new ArrayList<>();
        for (T t : all) {
            if (keep.test(t)) {
                l.add(t);
            }
        }
        l.sort(order);
        return l.size() > n ? new ArrayList<>(l.subList(0, n)) : l;
    }

    // ---- lookups ----

    User sessionUser(String userid, String session) {
        User u = users.get(toInt(userid));
        return u != null && !u.session.isEmpty() && u.session.equals(session) ? u : null;
    }

    static int toInt(String s) {
        try {
            return (int) Double.parseDouble(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    Bid bid(int gid, int userid) {
        return bids.get(gid + "_" + userid);
    }

    static boolean party(Order o, User me) {
        return o != null && me != null && (me.userid == o.userid || me.userid == o.seller);
    }

    /** An order in refund whose request still waits: not yet answered (0), refused (1) or timed out (6). */
    static boolean refundOpen(Order o, Refund rf) {
        return o.state == 2 && rf != null && (rf.state == 0 || rf.state == 1 || rf.state == 6);
    }

    /** The refund of a goods as its buyer or seller may see it; cancelled ones are no longer sent. */
    Refund visibleRefund(int gid, User me) {
        Refund r = refunds.get(gid);
        return r != null && r.state != 5 && me != null && (me.userid == r.buyer || me.userid == r.seller) ? r : null;
    }

    JSONObject addressJson(Address a) {
        return a.json(users.get(a.userid).defAddr == a.aid);
    }

    JSONArray usersJson(Collection<Integer> ids) {
        JSONArray a = new JSONArray();
        for (int id : new LinkedHashSet<>(ids)) {
            if (users.containsKey(id)) {
                a.put(users.get(id).json());
            }
        }
        return a;
    }

    /** The login/register bundle (SERVER-API §4.1.1). */
    JSONObject bundle(User u) {
        JSONObject info = obj("userid", u.userid, "session", u.session, "device_token", u.deviceToken);
        Address def = addresses.get(u.defAddr);
        if (def != null) {
            put(info, "def_addr", String.valueOf(def.aid));
            put(info, "data", obj("def_addr", String.valueOf(def.aid)));
        } else {
            put(info, "data", new JSONObject());
        }
        return obj("userInfo", info, "user", u.json(), "goodsFollow", u.followJson(), "wallet", u.walletJson(),
                "address", def == null ? null : addressJson(def), "payment", u.paynum == null ? null : u.paymentJson(),
                "econfig", new JSONObject(ECONFIG));
    }

    /**
     * goods plus what the adapters dereference: their sellers and bidders in user (the detail screen shows the
     * cached goods' bidders before its own reply), the caller's and the
     * highest bidder's records in buyer (the caller's first), and with parties also the caller's orders and refunds.
     */
    JSONObject goodsBundle(Collection<Goods> list, User me, boolean parties) {
        JSONArray gs = new JSONArray(), bs = new JSONArray(), os = new JSONArray(), rs = new JSONArray();
        Set<Integer> uids = new LinkedHashSet<>();
        for (Goods g : list) {
            gs.put(g.json());
            uids.add(g.userid);
            uids.addAll(g.buyerList);
            Bid mine = me == null ? null : bid(g.gid, me.userid);
            if (mine != null) {
                bs.put(mine.json());
            }
            if (g.highest != 0 && (me == null || g.highest != me.userid)) {
                bs.put(bid(g.gid, g.highest).json());
                uids.add(g.highest);
            }
            Order o = orders.get(g.gid);
            if (parties && party(o, me)) {
                os.put(o.json());
            }
            Refund r = visibleRefund(g.gid, me);
            if (parties && r != null) {
                rs.put(r.json());
            }
        }
        JSONObject out = obj("goods", gs, "user", usersJson(uids), "buyer", bs);
        return parties ? put(put(out, "order", os), "refund", rs) : out;
    }

    // ---- shared effects ----

    Notice notice(int userid, String type, JSONObject payload, int gid, long when) {
        Notice n = new Notice();
        n.nid = ++lastNotice;
        n.userid = userid;
        n.type = type;
        n.payload = payload;
        n.gid = gid;
        n.ctime = when;
        notices.add(n);
        return n;
    }

    static JSONObject goodsPayload(int gid, int state) {
        return obj("goods", obj("gid", gid, "state", state));
    }

    static JSONObject orderPayload(Order o, int expressionState) {
        return obj("order", obj("gid", o.gid, "oid", String.valueOf(o.oid), "state", o.state, "expression_state", expressionState));
    }

    static JSONObject refundPayload(Refund r) {
        return obj("refund", obj("gid", r.gid, "oid", r.oid, "state", r.state));
    }

    /** Records a wallet movement; the caller has already changed the balance. */
    WalletLog walletLog(User u, String type, double amount, int gid, String tradeNo, String plat) {
        WalletLog l = new WalletLog();
        l.wlid = ++lastLog;
        l.userid = u.userid;
        l.type = type;
        l.amount = round2(amount);
        l.walletAmount = u.amount;
        l.gid = gid;
        l.tradeNo = tradeNo;
        l.tradePlat = plat;
        l.ctime = now();
        walletLogs.add(l);
        return l;
    }

    void follow(User u, Goods g) {
        if (!u.follows.contains(g.gid)) {
            u.follows.add(g.gid);
            u.mtime = now();
        }
        g.fusers.add(u.userid);
    }

    void unfollow(User u, Goods g) {
        u.follows.remove((Integer) g.gid);
        u.mtime = now();
        g.fusers.remove(u.userid);
    }

    /** The order of a sold goods; made when the auction settles, paid through order/new or the Alipay notify. */
    Order newOrder(Goods g) {
        Order o = new Order();
        o.oid = ++lastOrder;
        o.gid = g.gid;
        o.userid = g.highest;
        o.seller = g.userid;
        o.price = bid(g.gid, g.highest).lastPrice;
        Address a = addresses.get(users.get(g.highest).defAddr);
        o.address = a == null ? null : addressJson(a);
        o.ctime = o.mtime = now();
        orders.put(g.gid, o);
        return o;
    }

    /** The order is fully paid: the seller may ship. */
    void paid(Order o) {
        o.state = 1;
        o.mtime = now();
        notice(o.seller, "seller", orderPayload(o, 0), o.gid, now());
        notice(o.userid, "buyer", orderPayload(o, 0), o.gid, now());
    }

    /** The buyer gets the price back (seller or admin agreed). */
    void refundBuyer(Order o, Refund r, int state) {
        User buyer = users.get(o.userid);
        buyer.amount = round2(buyer.amount + o.price);
        walletLog(buyer, "recharge", o.price, o.gid, o.tradeNo, "refund");
        r.state = state;
        r.mtime = now();
        o.state = 3;
        o.mtime = now();
        notice(o.userid, "buyer", refundPayload(r), o.gid, now());
    }

    static final int[] REP_STEPS = {0, 11, 41, 91, 151, 251, 401, 601, 851, 1201, 1801, 2501, 3501, 5001, 10001};

    static JSONObject repLevel(int reputation) {
        int i = 0;
        while (i + 1 < REP_STEPS.length && reputation >= REP_STEPS[i + 1]) {
            i++;
        }
        return obj("flag", i < 5 ? "star" : i < 10 ? "golden" : "crown", "num", i % 5 + 1);
    }

    void reputation(User u, int delta) {
        int before = u.reputation;
        u.reputation = Math.max(0, before + delta);
        if (u.reputation != before) {
            notice(u.userid, "user", obj("reputation", obj("up_down", delta > 0 ? "up" : "down",
                    "rep_level", repLevel(u.reputation))), 0, now());
        }
    }

    /** Closes expired auctions and times out refunds the seller left unanswered; runs before every request. */
    void settle() {
        long now = now();
        for (Goods g : goods.values()) {
            if (g.state != 0 || g.endTime > now) {
                continue;
            }
            Bid top = g.highest == 0 ? null : bid(g.gid, g.highest);
            g.mtime = g.endTime;
            if (top != null && (g.leastPrice <= 0 || top.lastPrice >= g.leastPrice)) {
                g.state = 1;
                newOrder(g);
                notice(g.highest, "buyer", goodsPayload(g.gid, 1), g.gid, g.endTime);
                notice(g.userid, "seller", goodsPayload(g.gid, 1), g.gid, g.endTime);
            } else {
                g.state = 2;
                notice(g.userid, "seller", goodsPayload(g.gid, 2), g.gid, g.endTime);
            }
        }
        for (Refund r : refunds.values()) {
            if (r.state == 0 && r.appeal == 0 && now - r.mtime >= REFUND_TIMEOUT) {
                r.state = 6;
                r.mtime = r.mtime + REFUND_TIMEOUT;
                notice(r.buyer, "buyer", refundPayload(r), r.gid, r.mtime);
            }
        }
    }
}
