// Stand-in for the app's backend (absent): the 43 action/method pairs the app posts to face.php
// (a=action, m=method, all parameters in the query, u + ss for the logged-in user), one handler each in a
// dispatch table (shared/SERVER-API.md §4.2).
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class BackendActions extends BackendState {
    /** Pairs the app sends without a login (AccessConfig.accessControl). */
    static final Set<String> OPEN = new HashSet<>(Arrays.asList(
            "goods/list", "goods/detail", "goods/search", "comment/get", "user/reset"));
    static final int PAGE = 10;

    interface Action {
        Object run(Req r);
    }

    /** A refused request; its message goes back in result.message. */
    static final class Fail extends RuntimeException {
        Fail(String message) {
            super(message, null, false, false);
        }
    }

    static final class Req {
        final Map<String, String> p;
        final User me;
        final byte[] file;
        final String fileName;

        Req(Map<String, String> p, User me, byte[] file, String fileName) {
            this.p = p;
            this.me = me;
            this.file = file;
            this.fileName = fileName;
        }

        boolean has(String key) {
            return p.containsKey(key) && !p.get(key).trim().isEmpty();
        }

        /** The first of the keys that is present, trimmed; "" if none. */
        String s(String... keys) {
            for (String k : keys) {
                if (p.containsKey(k)) {
                    return p.get(k).trim();
                }
            }
            return "";
        }

        int i(String... keys) {
            return toInt(s(keys));
        }

        double d(String key) {
            try {
                return Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    private final Map<String, Action> table = new HashMap<>();

    static Fail fail(String message) {
        return new Fail(message);
    }

    /** face.php: checks the session, runs the handler of a/m and wraps its data in the reply envelope. */
    String face(Map<String, String> p, byte[] file, String fileName) {
        String key = p.get("a") + "/" + p.get("m");
        Action action = table.get(key);
        if (action == null) {
            return err("未知的请求");
        }
        User me = sessionUser(p.get("u"), p.get("ss"));
        if (me == null && !OPEN.contains(key)) {
            return err(SESSION_ERROR);
        }
        try {
            return ok(action.run(new Req(p, me, file, fileName)));
        } catch (Fail f) {
            return err(f.getMessage());
        }
    }

    private void on(String key, Action action) {
        table.put(key, action);
    }

    Goods goodsOf(int gid) {
        Goods g = goods.get(gid);
        if (g == null) {
            throw fail("商品不存在");
        }
        return g;
    }

    Order orderOf(Req r) {
        int oid = r.i("oid");
        for (Order o : orders.values()) {
            if (o.oid == oid) {
                return o;
            }
        }
        throw fail("订单不存在");
    }

    static void checkPwd(String pwd) {
        if (pwd.length() < 6 || pwd.length() > 14) {
            throw fail("密码为6-14位");
        }
    }

    /** Image names from the JSON text the app sends; full image URLs and "!suffix" are cut back to the name. */
    static List<String> names(String json, String base) {
        List<String> l = new ArrayList<>();
        try {
            JSONArray a = new JSONArray(json);
            for (int i = 0; i < a.length(); i++) {
                String n = a.getString(i);
                n = n.startsWith(base) ? n.substring(base.length()) : n;
                n = n.replaceFirst("^/+", "").replaceFirst("!.*$", "");
                if (!n.isEmpty()) {
                    l.add(n);
                }
            }
        } catch (JSONException e) {
            // no images
        }
        return l;
    }

    abstract String baseUrl();

    String store(Req r, String dir) {
        if (r.file == null || r.file.length == 0) {
            throw fail("请选择图片");
        }
        String ext = r.fileName == null ? "" : r.fileName.replaceFirst("^.*\\.", "").toLowerCase();
        String name = dir + "/" + (++lastImage) + "_" + hex(4) + "." + (ext.matches("[a-z0-9]{1,5}") ? ext : "jpg");
        images.put(name, r.file);
        return name;
    }

    static final Comparator<Goods> BY_GID_DESC = (a, b) -> Integer.compare(b.gid, a.gid);

    BackendActions() {
        // ---- user ----
        on("user/token", r -> {
            r.me.deviceToken = r.s("dt");
            return new JSONObject();
        });
        on("user/reset", r -> {
            User u = accounts.get(r.s("acount"));
            if (u == null) {
                throw fail("该手机号未注册");
            }
            checkPwd(r.s("pwd"));
            if (!takeSms(r.s("acount"), r.s("auth"))) {
                throw fail("验证码错误");
            }
            setPassword(u, r.s("pwd"));
            return new JSONObject();
        });
        on("user/uppwd", r -> {
            if (!pwdOk(r.me, r.s("oldpwd"))) {
                throw fail("原密码错误");
            }
            checkPwd(r.s("pwd"));
            setPassword(r.me, r.s("pwd"));
            return new JSONObject();
        });
        on("user/up", r -> {
            User u = r.me;
            if (r.p.containsKey("nickname")) {
                if (r.s("nickname").isEmpty()) {
                    throw fail("昵称不能为空");
                }
                u.nickname = r.s("nickname");
            }
            if (r.p.containsKey("sign")) {
                u.sign = r.s("sign");
            }
            if (r.p.containsKey("province")) {
                u.province = r.s("province").matches("\\d+") ? r.s("province") : "0";
            }
            if (r.p.containsKey("city")) {
                u.city = r.s("city").matches("\\d+") ? r.s("city") : "0";
            }
            u.mtime = now();
            return u.json();
        });
        on("user/get", r -> {
            Set<Integer> ids = new LinkedHashSet<>();
            Matcher m = Pattern.compile("\\d+").matcher(r.s("userids"));
            while (m.find()) {
                ids.add(toInt(m.group()));
            }
            return usersJson(ids);
        });

        // ---- goods ----
        on("goods/list", r -> {
            String cat = r.s("category");
            List<Goods> l;
            if ("visit".equals(r.s("order"))) {
                int v = r.i("visit"), gid = r.i("gid");
                l = page(goods.values(), g -> g.state == 0 && (cat.isEmpty() || cat.equals(g.category))
                                && (!r.has("gid") || g.visit < v || g.visit == v && g.gid < gid),
                        Comparator.<Goods>comparingInt(g -> -g.visit).thenComparing(BY_GID_DESC), PAGE);
            } else if ("end".equals(r.s("order"))) {
                long end = r.has("end_time") ? parseTime(r.s("end_time")) : Long.MIN_VALUE;
                l = page(goods.values(), g -> g.state == 0 && (cat.isEmpty() || cat.equals(g.category)) && g.endTime > end,
                        Comparator.<Goods>comparingLong(g -> g.endTime).thenComparingInt(g -> g.gid), PAGE);
            } else {
                int gid = r.has("gid") ? r.i("gid") : Integer.MAX_VALUE;
                l = page(goods.values(), g -> g.state == 0 && (cat.isEmpty() || cat.equals(g.category)) && g.gid < gid,
                        BY_GID_DESC, PAGE);
            }
            return goodsBundle(l, r.me, false);
        });
        on("goods/ulist", r -> {
            int uid = r.i("userid"), cursor = r.i("gid");
            if (!users.containsKey(uid)) {
                throw fail("用户不存在");
            }
            return goodsBundle(page(goods.values(), g -> g.userid == uid && (cursor <= 0 || g.gid < cursor),
                    BY_GID_DESC, PAGE), r.me, true);
        });
        on("goods/detail", r -> {
            Goods g = goodsOf(r.i("gid"));
            g.visit++;
            Set<Integer> uids = new LinkedHashSet<>();
            uids.add(g.userid);
            uids.addAll(g.buyerList);
            JSONArray bs = new JSONArray(), cs = new JSONArray(), os = new JSONArray();
            for (int uid : g.buyerList) {
                bs.put(bid(g.gid, uid).json());
            }
            for (Comment c : commentPage(g.gid, Integer.MAX_VALUE)) {
                cs.put(c.json());
                uids.add(c.userid);
                uids.add(c.reply);
            }
            Order o = orders.get(g.gid);
            if (party(o, r.me)) {
                os.put(o.json());
            }
            Refund rf = visibleRefund(g.gid, r.me);
            return obj("goods", arr(g.json()), "order", os, "comment", cs, "refund", rf == null ? null : rf.json(),
                    "user", usersJson(uids), "buyer", bs);
        });
        on("goods/new", r -> {
            double sp = r.d("sp"), step = r.d("step"), lp = r.d("lp"), days = r.d("duration");
            List<String> imgs = names(r.s("images"), baseUrl());
            if (r.s("title").isEmpty()) {
                throw fail("请输入标题");
            }
            if (sp < 0 || step <= 0 || lp < 0) {
                throw fail("价格设置错误");
            }
            if (days <= 0 || days > 30) {
                throw fail("拍卖时长错误");
            }
            if (!r.s("category").matches("[1-8]")) {
                throw fail("请选择分类");
            }
            if (imgs.isEmpty()) {
                throw fail("请上传图片");
            }
            Goods g = new Goods();
            g.gid = ++lastGoods;
            g.userid = r.me.userid;
            g.title = r.s("title");
            g.about = r.s("des");
            g.images.addAll(imgs);
            g.startPrice = sp;
            g.step = step;
            g.leastPrice = lp;
            g.postage = r.i("postage") == 1 ? 1 : -1;
            g.category = r.s("category");
            g.ctime = g.mtime = now();
            long end = g.ctime + Math.round(days * 86400);
            // end_time is the paging cursor of order=end: keep it unique so no page boundary splits a tie
            boolean taken = true;
            while (taken) {
                taken = false;
                for (Goods o : goods.values()) {
                    taken |= o.endTime == end;
                }
                end += taken ? 1 : 0;
            }
            g.endTime = end;
            goods.put(g.gid, g);
            return g.json();
        });
        on("goods/del", r -> {
            Goods g = goodsOf(r.i("gid"));
            if (g.userid != r.me.userid) {
                throw fail("无权操作");
            }
            if (g.state != 0) {
                throw fail("拍卖已结束");
            }
            g.state = 3;
            g.mtime = now();
            if (g.highest != 0) {
                r.me.renege++;
            }
            return obj("goods", g.json());
        });
        on("goods/search", r -> {
            String w = r.s("word").toLowerCase(), cat = r.s("category");
            return goodsBundle(page(goods.values(), g -> (cat.isEmpty() || cat.equals(g.category))
                    && (g.title.toLowerCase().contains(w) || g.about.toLowerCase().contains(w)), BY_GID_DESC, 50), r.me, false);
        });

        // ---- gfollow ----
        on("gfollow/get", r -> {
            List<Goods> l = new ArrayList<>();
            for (int i = r.me.follows.size() - 1; i >= 0; i--) {
                l.add(goods.get(r.me.follows.get(i)));
            }
            return put(goodsBundle(l, r.me, false), "goodsFollow", r.me.followJson());
        });
        on("gfollow/new", r -> {
            follow(r.me, goodsOf(r.i("gid")));
            return r.me.followJson();
        });
        on("gfollow/del", r -> {
            unfollow(r.me, goodsOf(r.i("gid")));
            return r.me.followJson();
        });

        // ---- log (bids) ----
        on("log/new", r -> {
            Goods g = goodsOf(r.i("gid"));
            User me = r.me;
            double price = r.d("price");
            if (g.state != 0) {
                throw fail("拍卖已结束");
            }
            if (g.userid == me.userid) {
                throw fail("不能竞拍自己的商品");
            }
            if (!me.deposit) {
                throw fail("请先缴纳保证金");
            }
            Bid top = g.highest == 0 ? null : bid(g.gid, g.highest);
            double min = top == null ? g.startPrice : top.lastPrice + g.step;
            // the app truncates the minimum to an int; never be stricter than that, but never lower the price
            if (price < Math.floor(min) || top != null && price <= top.lastPrice) {
                throw fail("出价不能低于" + String.format("%.2f", min));
            }
            Bid b = bid(g.gid, me.userid);
            if (b == null) {
                b = new Bid();
                b.gid = g.gid;
                b.userid = me.userid;
                b.ctime = now();
                bids.put(g.gid + "_" + me.userid, b);
            }
            b.mtime = now();
            b.lastPrice = price;
            b.times++;
            int previous = g.highest;
            g.highest = me.userid;
            g.buyerList.remove((Integer) me.userid);
            g.buyerList.add(0, me.userid);
            g.bidCount++;
            g.mtime = now();
            follow(me, g);
            if (previous != 0 && previous != me.userid) {
                notice(previous, "buyer", goodsPayload(g.gid, 6), g.gid, now());
            }
            return obj("buyer", b.json(), "goods", g.json());
        });

        // ---- buyer ----
        on("buyer/get", r -> {
            long cursor = r.has("mtime") ? parseTime(r.s("mtime")) : Long.MAX_VALUE;
            List<Goods> l = new ArrayList<>();
            for (Bid b : page(bids.values(), b -> b.userid == r.me.userid && b.mtime < cursor,
                    Comparator.<Bid>comparingLong(b -> -b.mtime), PAGE)) {
                l.add(goods.get(b.gid));
            }
            return goodsBundle(l, r.me, true);
        });

        // ---- media ----
        on("media/giup", r -> obj("position", r.i("position"), "image", store(r, "goods")));
        on("media/fiup", r -> obj("position", r.i("position"), "image", store(r, "feedback")));
        on("media/uiup", r -> {
            r.me.logo = store(r, "user");
            return obj("image", r.me.logo);
        });
        on("media/chatup", r -> obj("image", store(r, "chat")));

        // ---- order ----
        on("order/new", r -> {
            Goods g = goodsOf(r.i("gid"));
            User me = r.me;
            if (g.state != 1 || g.highest != me.userid) {
                throw fail("无权操作");
            }
            Address a = addresses.get(r.i("aid", "id"));
            if (a == null || a.userid != me.userid) {
                throw fail("请选择收货地址");
            }
            Order o = orders.containsKey(g.gid) ? orders.get(g.gid) : newOrder(g);
            if (o.state != 0) {
                throw fail("订单已支付");
            }
            boolean wallet = r.i("use_wallet") > 0;
            if (wallet && !pwdOk(me, r.s("pwd"))) {
                throw fail("密码错误");
            }
            o.address = addressJson(a);
            o.useWallet = wallet ? 1 : 0;
            o.mtime = now();
            double pay = wallet ? Math.min(me.amount, round2(o.price - o.walletPaid)) : 0;
            if (pay > 0) {
                me.amount = round2(me.amount - pay);
                o.walletPaid = round2(o.walletPaid + pay);
                walletLog(me, "pay", -pay, g.gid, "", "wallet");
            }
            if (wallet && o.walletPaid >= o.price - 0.005) {
                o.tradePlat = "wallet";
                paid(o);
            }
            return obj("order", o.json(), "wallet", me.walletJson());
        });
        on("order/econfig", r -> new JSONObject(ECONFIG));
        on("order/express", r -> {
            Order o = orderOf(r);
            if (o.seller != r.me.userid) {
                throw fail("无权操作");
            }
            if (o.state != 1 || o.expressionState != 0) {
                throw fail("订单状态错误");
            }
            String plat = r.s("eplat");
            for (Map.Entry<String, String> e : ECONFIG.entrySet()) {
                plat = plat.equals(e.getValue()) ? e.getKey() : plat;
            }
            if (!ECONFIG.containsKey(plat)) {
                throw fail("请选择快递公司");
            }
            if (r.s("enum").isEmpty()) {
                throw fail("请输入快递单号");
            }
            o.expression = r.s("enum");
            o.expressionPlat = plat;
            o.expressionState = 1;
            o.mtime = now();
            notice(o.userid, "buyer", orderPayload(o, 1), o.gid, now());
            return o.json();
        });
        on("order/confirm", r -> {
            Order o = orderOf(r);
            if (o.userid != r.me.userid) {
                throw fail("无权操作");
            }
            if (o.state != 1 || o.expressionState != 1) {
                throw fail("订单状态错误");
            }
            Goods g = goods.get(o.gid);
            o.expressionState = 2;
            o.state = 5;
            o.mtime = now();
            g.state = 4;
            g.mtime = now();
            User seller = users.get(o.seller);
            seller.amount = round2(seller.amount + o.price);
            walletLog(seller, "recharge", o.price, o.gid, o.tradeNo, "sale");
            return obj("order", o.json(), "goods", g.json());
        });
        on("order/remind", r -> {
            Order o = orderOf(r);
            if (o.userid != r.me.userid) {
                throw fail("无权操作");
            }
            if (o.state != 1 || o.expressionState != 0) {
                throw fail("订单状态错误");
            }
            if (o.remind != null) {
                throw fail("已提醒过卖家");
            }
            if (now() - o.mtime < 86400) {
                throw fail("付款24小时后才能提醒发货");
            }
            o.remind = fmt(now());
            notice(o.seller, "seller", orderPayload(o, 3), o.gid, now());
            return obj("order", o.json());
        });
        on("order/refund", r -> {
            Order o = orderOf(r);
            Refund old = refunds.get(o.gid);
            if (o.userid != r.me.userid) {
                throw fail("无权操作");
            }
            boolean again = o.state == 2 && old != null && old.appeal == 0 && (old.state == 1 || old.state == 6);
            if (goods.get(o.gid).state != 1 || o.expressionState == 2 || o.state != 1 && !again) {
                throw fail("订单状态错误");
            }
            if (r.s("text").isEmpty()) {
                throw fail("请填写退款理由");
            }
            Refund rf = new Refund();
            rf.gid = o.gid;
            rf.oid = o.oid;
            rf.buyer = o.userid;
            rf.seller = o.seller;
            rf.buyerReason = r.s("text");
            rf.buyerImages = names(r.s("images"), baseUrl());
            rf.ctime = rf.mtime = now();
            refunds.put(o.gid, rf);
            o.state = 2;
            o.mtime = now();
            notice(o.seller, "seller", refundPayload(rf), o.gid, now());
            return obj("order", o.json(), "refund", rf.json());
        });
        on("order/cancle", r -> {
            Order o = orderOf(r);
            Refund rf = refunds.get(o.gid);
            if (o.userid != r.me.userid) {
                throw fail("无权操作");
            }
            if (!refundOpen(o, rf) || rf.appeal != 0) {
                throw fail("退款状态错误");
            }
            rf.state = 5;
            rf.mtime = now();
            o.state = 1;
            o.mtime = now();
            notice(o.seller, "seller", refundPayload(rf), o.gid, now());
            return obj("order", o.json());
        });
        on("order/agree", r -> {
            Order o = orderOf(r);
            Refund rf = refunds.get(o.gid);
            if (o.seller != r.me.userid) {
                throw fail("无权操作");
            }
            if (!refundOpen(o, rf) || rf.appeal != 0) {
                throw fail("退款状态错误");
            }
            rf.sellerAnswer = r.s("text");
            refundBuyer(o, rf, 2);
            return obj("order", o.json(), "refund", rf.json());
        });
        on("order/refuse", r -> {
            Order o = orderOf(r);
            Refund rf = refunds.get(o.gid);
            if (o.seller != r.me.userid) {
                throw fail("无权操作");
            }
            if (o.state != 2 || rf == null || rf.appeal != 0 || rf.state != 0) {
                throw fail("退款状态错误");
            }
            rf.state = 1;
            rf.sellerAnswer = r.s("text");
            rf.sellerImages = names(r.s("images"), baseUrl());
            rf.mtime = now();
            notice(o.userid, "buyer", refundPayload(rf), o.gid, now());
            return obj("order", o.json(), "refund", rf.json());
        });
        on("order/appeal", r -> {
            Order o = orderOf(r);
            Refund rf = refunds.get(o.gid);
            if (!party(o, r.me)) {
                throw fail("无权操作");
            }
            if (!refundOpen(o, rf)) {
                throw fail("退款状态错误");
            }
            if (rf.appeal != 0) {
                throw fail("已申请客服介入");
            }
            rf.appeal = r.me.userid == o.userid ? 1 : 2;
            rf.appealText = r.s("text");
            rf.appealImages = names(r.s("images"), baseUrl());
            rf.mtime = now();
            return obj("order", o.json(), "refund", rf.json());
        });

        // ---- impress ----
        on("impress/new", r -> {
            Order o = orderOf(r);
            String level = r.s("level");
            if (goods.get(o.gid).state != 4) {
                throw fail("交易未完成");
            }
            if (!level.matches("good|middle|bad")) {
                throw fail("请选择评价");
            }
            int delta = "good".equals(level) ? 1 : "bad".equals(level) ? -1 : 0;
            if (r.me.userid == o.userid && o.impressToSeller == null) {
                o.impressToSeller = level;
                reputation(users.get(o.seller), delta);
            } else if (r.me.userid == o.seller && o.impressToBuyer == null) {
                o.impressToBuyer = level;
                reputation(users.get(o.userid), delta);
            } else {
                throw fail(party(o, r.me) ? "已评价" : "无权操作");
            }
            return obj("order", o.json());
        });

        // ---- address ----
        on("address/get", r -> {
            JSONArray a = new JSONArray();
            for (Address x : addresses.values()) {
                if (x.userid == r.me.userid) {
                    a.put(addressJson(x));
                }
            }
            return a;
        });
        on("address/new", r -> {
            Address a = new Address();
            a.name = r.s("name", "username");
            a.phone = r.s("phone", "mobile", "contact");
            a.address = r.s("address", "addr", "content");
            if (a.name.isEmpty() || a.phone.isEmpty() || a.address.isEmpty()) {
                throw fail("请填写完整的收货信息");
            }
            a.aid = ++lastAddr;
            a.userid = r.me.userid;
            a.ctime = a.mtime = now();
            addresses.put(a.aid, a);
            if (!"0".equals(r.s("def_addr", "default", "is_default")) || r.me.defAddr == 0) {
                r.me.defAddr = a.aid;
            }
            return addressJson(a);
        });
        on("address/up", r -> {
            Address a = addresses.get(r.i("aid", "id"));
            if (a == null || a.userid != r.me.userid) {
                throw fail("地址不存在");
            }
            String name = r.s("name", "username"), phone = r.s("phone", "mobile", "contact"),
                    addr = r.s("address", "addr", "content");
            a.name = name.isEmpty() ? a.name : name;
            a.phone = phone.isEmpty() ? a.phone : phone;
            a.address = addr.isEmpty() ? a.address : addr;
            a.mtime = now();
            return addressJson(a);
        });

        // ---- comment ----
        on("comment/new", r -> {
            Goods g = goodsOf(r.i("gid"));
            if (r.s("content").isEmpty()) {
                throw fail("请输入评论内容");
            }
            Comment c = new Comment();
            c.cid = ++lastComment;
            c.gid = g.gid;
            c.userid = r.me.userid;
            c.reply = users.containsKey(r.i("reply")) ? r.i("reply") : 0;
            c.content = r.s("content");
            c.ctime = now();
            comments.add(c);
            follow(r.me, g);
            return c.json();
        });
        on("comment/get", r -> {
            Goods g = goodsOf(r.i("gid"));
            Set<Integer> uids = new LinkedHashSet<>();
            JSONArray cs = new JSONArray();
            for (Comment c : commentPage(g.gid, r.has("cid") ? r.i("cid") : Integer.MAX_VALUE)) {
                cs.put(c.json());
                uids.add(c.userid);
                uids.add(c.reply);
            }
            return obj("comment", cs, "user", usersJson(uids));
        });

        // ---- pay, wallet ----
        on("pay/set", r -> {
            if (r.s("paynum").isEmpty()) {
                throw fail("请输入支付宝账号");
            }
            if (!pwdOk(r.me, r.s("pwd"))) {
                throw fail("密码错误");
            }
            r.me.paynum = r.s("paynum");
            return r.me.paymentJson();
        });
        on("wallet/get", r -> r.me.walletJson());
        on("wallet/withdraw", r -> {
            double amount = round2(r.d("amount"));
            if (r.me.paynum == null) {
                throw fail("请先绑定支付宝");
            }
            if (!pwdOk(r.me, r.s("pwd"))) {
                throw fail("密码错误");
            }
            if (amount <= 0 || amount > r.me.amount) {
                throw fail("提现金额错误");
            }
            r.me.amount = round2(r.me.amount - amount);
            walletLog(r.me, "withdraw", -amount, 0, "", "alipay");
            return obj("wallet", r.me.walletJson());
        });
        on("wallet/log", r -> {
            int max = r.has("maxwlid") ? r.i("maxwlid") : -1, min = r.has("minwlid") ? r.i("minwlid") : Integer.MAX_VALUE;
            JSONArray a = new JSONArray();
            for (WalletLog l : page(walletLogs, l -> l.userid == r.me.userid && l.wlid > max && l.wlid < min,
                    (x, y) -> y.wlid - x.wlid, max >= 0 ? Integer.MAX_VALUE : 20)) {
                a.put(l.json());
            }
            return a;
        });

        // ---- notify ----
        on("notify/get", r -> {
            int max = r.has("max") ? r.i("max") : -1;
            int min = r.i("min") > 0 ? r.i("min") : Integer.MAX_VALUE;
            JSONArray ns = new JSONArray();
            Set<Goods> gs = new LinkedHashSet<>();
            for (Notice n : page(notices, n -> n.userid == r.me.userid && n.nid > max && n.nid < min,
                    (x, y) -> y.nid - x.nid, max >= 0 ? Integer.MAX_VALUE : 20)) {
                ns.put(n.json());
                if (n.gid != 0) {
                    gs.add(goods.get(n.gid));
                }
            }
            return put(goodsBundle(gs, r.me, true), "notify", ns);
        });

        // ---- feedback ----
        on("feedback/new", r -> {
            if (r.s("content").isEmpty()) {
                throw fail("请输入内容");
            }
            feedbacks.add(obj("userid", r.me.userid, "type", r.s("type"), "target", r.i("target"),
                    "content", r.s("content"), "images", names(r.s("images"), baseUrl()), "ctime", fmt(now())));
            return new JSONObject();
        });

        // ---- pchat ----
        on("pchat/get", r -> {
            int me = r.me.userid, other = r.i("userid");
            List<Chat> between = page(chats, c -> c.sender == me && c.receiver == other || c.sender == other && c.receiver == me,
                    (x, y) -> y.cid - x.cid, Integer.MAX_VALUE);
            int beforeCid = Integer.MAX_VALUE;
            long beforeTime = Long.MAX_VALUE;
            if (r.has("ctime")) {
                for (Chat c : between) {
                    beforeCid = fmt(c.ctime).equals(r.s("ctime")) ? c.cid : beforeCid;
                }
                if (beforeCid == Integer.MAX_VALUE) {
                    // a message the app stamped itself (its receive time): page by that time
                    beforeTime = parseTime(r.s("ctime"));
                }
            }
            JSONArray a = new JSONArray();
            for (Chat c : between) {
                if (c.cid < beforeCid && c.ctime < beforeTime && a.length() < 20) {
                    a.put(c.json());
                }
            }
            return a;
        });
    }

    List<Comment> commentPage(int gid, int beforeCid) {
        return page(comments, c -> c.gid == gid && c.cid < beforeCid, (x, y) -> y.cid - x.cid, PAGE);
    }

    boolean takeSms(String phone, String code) {
        boolean ok = code != null && code.equals(smsCodes.get(phone)) && now() - smsTimes.get(phone) <= SMS_VALID;
        if (ok) {
            smsCodes.remove(phone);
        }
        return ok;
    }
}
