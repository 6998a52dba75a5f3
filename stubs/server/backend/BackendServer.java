// Stand-in for the app's backend (absent): a small working HTTP server (JDK HttpServer, state in memory, bound to
// 127.0.0.1) for AuctionBaseConst.BASE_URL and BASE_IMAGE_URL (both are baseUrl()). It serves
//   face.php                      the 43 action/method pairs (BackendActions)
//   index.php, register.php       login / register, both answer the login bundle
//   verify.php                    a random SMS code, kept for the phone and written to this log (no SMS gateway)
//   version.php                   version, tips, force, download, provinces and cities
//   <image name>[!icon|!small|!middle]   uploaded images, the stored bytes for any suffix
//   express.php?oid=, web.php?gid=, html/useprotocol.html, html/privacy.html   small HTML pages
//   pay/notify_alipay.php, pay/notify_alipay_wallet.php   Alipay async notifies (form or query fields out_trade_no,
//       trade_no, total_fee, trade_status): the ONLY way an order payment or the bidding deposit becomes paid.
// out_trade_no formats accepted (as the app's AliPayRoot builds them; quotes around the value are ignored):
//   <userid>_deposit_<millis>   on notify_alipay_wallet.php: marks that user's bidding deposit paid (total_fee >= 5)
//   <userid>_<gid>_<millis>     on notify_alipay.php: pays the rest of that goods' order (total_fee + the wallet part
//                               already paid >= price); userid must be the order's buyer
// Only trade_status TRADE_SUCCESS / TRADE_FINISHED pays; a trade_no counts once. The reply is "success" or "fail".
package backend;

import static backend.BackendRecords.obj;

import backend.BackendRecords.Goods;
import backend.BackendRecords.Chat;
import backend.BackendRecords.Order;
import backend.BackendRecords.Refund;
import backend.BackendRecords.User;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public final class BackendServer extends BackendActions {
    private final HttpServer http;
    private final ExecutorService pool;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port). */
    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend running at " + s.baseUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** BASE_URL and BASE_IMAGE_URL: http://127.0.0.1:PORT/ */
    @Override
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to this phone (the tests read it as the user reads the SMS); null if none. */
    public String smsCode(String phone) {
        synchronized (lock) {
            return smsCodes.get(phone);
        }
    }

    /** Moves the server clock forward: every time, end_time settlement and servertime follow it. */
    public void advanceClock(long seconds) {
        synchronized (lock) {
            clockOffset += seconds;
        }
    }

    /** Server time in seconds (the servertime the app receives). */
    public long serverTime() {
        synchronized (lock) {
            return now();
        }
    }

    /** For the chat server: is this the user's current session (the XMPP password)? */
    public boolean checkSession(String userid, String session) {
        synchronized (lock) {
            return sessionUser(userid, session) != null;
        }
    }

    public boolean userExists(String userid) {
        synchronized (lock) {
            return users.containsKey(toInt(userid));
        }
    }

    /** For the chat server: one routed message (type "0" text, "1" image name), paged by pchat/get. */
    public void recordChat(int sender, int receiver, String type, String content) {
        synchronized (lock) {
            Chat c = new Chat();
            c.cid = ++lastChat;
            c.sender = sender;
            c.receiver = receiver;
            c.type = type;
            c.content = content;
            c.ctime = now();
            chats.add(c);
        }
    }

    /** A system notice (notify type sys) for one user, or for every user when userid is 0. */
    public void systemNotice(int userid, String content) {
        synchronized (lock) {
            for (User u : users.values()) {
                if (userid == 0 || u.userid == userid) {
                    notice(u.userid, "sys", obj("content", content), 0, now());
                }
            }
        }
    }

    /** The customer-service decision on an appealed refund: agree (state 4, buyer refunded) or refuse (state 3). */
    public boolean adminDecideRefund(int gid, boolean agree, String answer) {
        synchronized (lock) {
            settle();
            Refund r = refunds.get(gid);
            Order o = orders.get(gid);
            if (r == null || o == null || r.appeal == 0 || o.state != 2) {
                return false;
            }
            r.adminAnswer = answer;
            if (agree) {
                refundBuyer(o, r, 4);
            } else {
                r.state = 3;
                r.mtime = now();
                o.state = 1;
                o.mtime = now();
                notice(o.userid, "buyer", refundPayload(r), gid, now());
            }
            return true;
        }
    }

    /** What version.php announces (the app compares version as a string with its versionName). */
    public void setVersion(String version, int force, String... tips) {
        synchronized (lock) {
            this.version = version;
            this.force = force;
            this.tips = Arrays.asList(tips);
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            String path = decode(ex.getRequestURI().getRawPath(), false).replaceFirst("^/+", "");
            Map<String, String> p = new HashMap<>();
            // face.php and the notifies come URL-encoded; the app builds the other GETs by hand (spaces as %20, not +)
            boolean plus = "face.php".equals(path) || path.startsWith("pay/");
            parseQuery(ex.getRequestURI().getRawQuery(), plus, p);
            byte[] in = readAll(ex.getRequestBody());
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[][] file = {null};
            String[] fileName = {null};
            if (ct.startsWith("multipart/form-data")) {
                multipart(in, ct, p, file, fileName);
            } else if (ct.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(in, StandardCharsets.ISO_8859_1), true, p);
            }
            String text;
            synchronized (lock) {
                settle();
                switch (path) {
                    case "face.php":
                        text = face(p, file[0], fileName[0]);
                        break;
                    case "index.php":
                        text = login(p);
                        break;
                    case "register.php":
                        text = register(p);
                        break;
                    case "verify.php":
                        text = verify(p);
                        break;
                    case "version.php":
                        text = ok(versionData());
                        break;
                    case "pay/notify_alipay.php":
                    case "pay/notify_alipay_wallet.php":
                        type = "text/plain; charset=utf-8";
                        text = alipayNotify(p, path.endsWith("wallet.php")) ? "success" : "fail";
                        System.out.println("Alipay notify " + path + " " + p + ": " + text);
                        break;
                    case "express.php":
                    case "web.php":
                    case "html/useprotocol.html":
                    case "html/privacy.html":
                        type = "text/html; charset=utf-8";
                        text = htmlPage(path, p);
                        break;
                    default:
                        text = null;
                }
                String name = path.replaceFirst("!.*$", "");
                if (text != null) {
                    body = text.getBytes(StandardCharsets.UTF_8);
                } else if (images.containsKey(name)) {
                    body = images.get(name);
                    type = name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : "image/jpeg";
                } else {
                    status = 404;
                    type = "text/plain; charset=utf-8";
                    body = "not found".getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            type = "text/plain; charset=utf-8";
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            b.write(buf, 0, n);
        }
        return b.toByteArray();
    }

    /** Lenient: a trailing '&', missing '=', bad escapes and raw (unencoded) characters are all accepted. */
    static void parseQuery(String q, boolean plus, Map<String, String> p) {
        if (q == null) {
            return;
        }
        for (String pair : q.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq), plus);
                p.putIfAbsent(k, eq < 0 ? "" : decode(pair.substring(eq + 1), plus));
            }
        }
    }

    static String decode(String s, boolean plus) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int h = i + 2 < s.length() ? Character.digit(s.charAt(i + 1), 16) : -1;
            int l = h >= 0 ? Character.digit(s.charAt(i + 2), 16) : -1;
            if (c == '%' && l >= 0) {
                b.write(h * 16 + l);
                i += 2;
            } else if (c == '+' && plus) {
                b.write(' ');
            } else if (c < 256) {
                b.write(c);
            } else {
                byte[] u = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                b.write(u, 0, u.length);
            }
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    /** multipart/form-data: the file part (file_info) into file/fileName, the other parts into p. */
    static void multipart(byte[] in, String ct, Map<String, String> p, byte[][] file, String[] fileName) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (!bm.find()) {
            return;
        }
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(in, delim, 0);
        while (pos >= 0) {
            int head = pos + delim.length + 2;
            int headEnd = indexOf(in, blank, head);
            int next = headEnd < 0 ? -1 : indexOf(in, delim, headEnd + 4);
            if (next < 0) {
                return;
            }
            String headers = new String(in, head, headEnd - head, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(in, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher name = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"").matcher(headers);
            Matcher fn = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
            if (fn.find()) {
                if (file[0] == null || headers.contains("\"file_info\"")) {
                    file[0] = content;
                    fileName[0] = fn.group(1);
                }
            } else if (name.find()) {
                p.putIfAbsent(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- GET endpoints ----

    private String login(Map<String, String> p) {
        User u = accounts.get(String.valueOf(p.get("acount")).trim());
        if (u == null || !pwdOk(u, p.get("pwd"))) {
            return err("账号或密码错误");
        }
        return ok(logIn(u, p));
    }

    /** A fresh session replaces the old one (one session per user). */
    private Object logIn(User u, Map<String, String> p) {
        u.session = hex(16);
        u.deviceId = p.getOrDefault("di", "");
        u.deviceToken = p.getOrDefault("dt", "");
        return bundle(u);
    }

    private String register(Map<String, String> p) {
        String acc = String.valueOf(p.get("acount")).trim(), pwd = p.getOrDefault("pwd", "");
        if (!acc.matches("1\\d{10}")) {
            return err("手机号格式错误");
        }
        if (pwd.length() < 6 || pwd.length() > 14) {
            return err("密码为6-14位");
        }
        if (accounts.containsKey(acc)) {
            return err("该手机号已注册");
        }
        if (!takeSms(acc, String.valueOf(p.get("auth")).trim())) {
            return err("验证码错误");
        }
        User u = new User();
        u.userid = ++lastUser;
        u.account = acc;
        setPassword(u, pwd);
        u.nickname = acc.substring(0, 3) + "****" + acc.substring(7);
        u.ctime = u.mtime = now();
        users.put(u.userid, u);
        accounts.put(acc, u);
        return ok(logIn(u, p));
    }

    private String verify(Map<String, String> p) {
        String acc = String.valueOf(p.get("acount")).trim();
        if (!acc.matches("1\\d{10}")) {
            return err("手机号格式错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(acc, code);
        smsTimes.put(acc, now());
        System.out.println("SMS code for " + acc + ": " + code);
        return ok(new org.json.JSONObject());
    }

    private Object versionData() {
        String[] pc = {"11", "北京", "1101", "北京市", "31", "上海", "3101", "上海市", "44", "广东", "4401", "广州市",
                "44", "广东", "4403", "深圳市", "33", "浙江", "3301", "杭州市", "33", "浙江", "3302", "宁波市"};
        JSONArray provinces = new JSONArray(), cities = new JSONArray();
        for (int i = 0; i < pc.length; i += 4) {
            if (i == 0 || !pc[i].equals(pc[i - 4])) {
                provinces.put(obj("province", pc[i], "des", pc[i + 1]));
            }
            cities.put(obj("city", pc[i + 2], "des", pc[i + 3], "province", pc[i]));
        }
        return obj("version", obj("version", version, "download", baseUrl() + "app.apk", "force", force, "tips", tips),
                "province", provinces, "city", cities);
    }

    private boolean alipayNotify(Map<String, String> p, boolean deposit) {
        String[] no = p.getOrDefault("out_trade_no", "").replace("\"", "").split("_");
        String tradeNo = p.getOrDefault("trade_no", "");
        String status = p.getOrDefault("trade_status", "");
        double fee;
        try {
            fee = Double.parseDouble(p.getOrDefault("total_fee", ""));
        } catch (NumberFormatException e) {
            return false;
        }
        if (tradeNo.isEmpty() || !status.equals("TRADE_SUCCESS") && !status.equals("TRADE_FINISHED")) {
            return !tradeNo.isEmpty(); // acknowledged, nothing paid
        }
        if (paidTrades.contains(tradeNo)) {
            return true;
        }
        if (deposit) {
            User u = no.length >= 2 && no[1].equals("deposit") ? users.get(toInt(no[0])) : null;
            if (u == null || fee < Double.parseDouble(DEPOSIT) - 0.005) {
                return false;
            }
            if (!u.deposit) {
                u.deposit = true;
                walletLog(u, "deposit", fee, 0, tradeNo, "alipay");
            }
        } else {
            Order o = no.length >= 2 ? orders.get(toInt(no[1])) : null;
            if (o == null || o.userid != toInt(no[0]) || o.state == 0 && fee + o.walletPaid < o.price - 0.005) {
                return false;
            }
            if (o.state == 0) {
                o.tradeNo = tradeNo;
                o.tradePlat = "alipay";
                paid(o);
            }
        }
        paidTrades.add(tradeNo);
        return true;
    }

    private String htmlPage(String path, Map<String, String> p) {
        String body;
        if (path.equals("express.php")) {
            Order o = null;
            for (Order x : orders.values()) {
                o = String.valueOf(x.oid).equals(p.get("oid")) ? x : o;
            }
            body = o == null || o.expressionState == 0 ? "<p>暂无物流信息</p>"
                    : "<p>" + esc(ECONFIG.get(o.expressionPlat)) + "</p><p>运单号：" + esc(o.expression) + "</p>";
        } else if (path.equals("web.php")) {
            Goods g = goods.get(toInt(p.get("gid")));
            body = g == null ? "<p>商品不存在</p>" : "<h3>" + esc(g.title) + "</h3><p>" + esc(g.about) + "</p>"
                    + (g.images.isEmpty() ? "" : "<img src=\"" + baseUrl() + esc(g.images.get(0)) + "!middle\">");
        } else {
            body = path.contains("privacy") ? "<h3>隐私条款</h3><p>我们只为提供拍卖服务使用您的手机号与交易信息。</p>"
                    : "<h3>使用协议</h3><p>参与竞拍须缴纳保证金，出价即承诺购买。</p>";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
    }

    static String esc(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
