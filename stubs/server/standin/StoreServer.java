/*
 * A plain working stand-in for the shop backend the app talks to (the real one can't be had).
 * State lives in memory, seeded from stubs/server/standin/data.json (read relative to the working
 * directory); every answer is computed from that state and from what the request sends. Every call
 * is a form POST (or a GET) to <any host>/appUser/...; only the path counts. The answer is
 * {"flag":0,"reason":"","data":...}; any other flag carries the reason shown to the user.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

/**
 * Keeps every record in memory and answers each app call from it. The constructor loads the data
 * file, builds the seed orders, registers each route by path and binds the server. handle() then
 * runs one route at a time under this object's lock. Changes made while running are never written
 * back to the data file, so a restart returns to the seeded state.
 */
public class StoreServer {

    private static final String DATA = "stubs/server/standin/data.json";
    /** The app's own province/city/district list; the address screens send only their ids. */
    private static final String REGIONS = "src/main/assets/province_data.json";
    /**
     * Milliseconds in one day; used for voucher expiry and for the day offsets in today().
     */
    private static final long DAY = 86400000L;

    /**
     * Gets the parsed request and returns what goes under "data" in the answer, or a Page to send
     * as HTML instead; it may throw Fail to refuse.
     */
    interface Route {
        Object run(Req r);
    }

    /** A refusal: its message is the reason the app shows. */
    static class Fail extends RuntimeException {
        /**
         * handle() catches this ahead of other runtime errors. The answer then gets flag 1 and
         * this message, and keeps HTTP status 200 unless the path was unknown (404).
         */
        Fail(String reason) {
            super(reason);
        }
    }

    /** An answer that is a web page (the app shows these in a WebView). */
    static class Page {
        final String html;

        Page(String title, String body) {
            // The title is used both as the document title and as a heading; the body is inserted
            // as HTML just as it is given.
            html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                    + "</h3>" + body + "</body></html>";
        }
    }

    private final HttpServer http;
    /**
     * Maps a route key (the path after "/appUser/") to its handler; filled by the route* methods
     * in the constructor.
     */
    private final Map<String, Route> routes = new HashMap<>();
    private final Random rnd = new Random();
    /**
     * The whole parsed data file. The arrays below are taken from it and changed in place.
     * Settings such as yuanbaoPerTicket, voucherDays, signReward, imageHost and welcomeCoupons are
     * also read from it on each use.
     */
    private final JSONObject cfg;
    private final JSONArray users, stores, goods, coupons, bookings, tasks, userTasks, points, reviews;
    /**
     * These four start empty on each run. The constructor fills orders, details and refunds from
     * the seed "orders" entries; addresses exist only once a user adds them.
     */
    private final JSONArray orders = new JSONArray(), details = new JSONArray(), refunds = new JSONArray(),
            addrs = new JSONArray();
    /**
     * areaNames holds the data file's city areas and their zones, which search and goods rows
     * show. regionNames holds the app's province/city/district ids, which delivery addresses use.
     */
    private final Map<Integer, String> areaNames = new HashMap<>(), regionNames = new HashMap<>();
    /**
     * Phone number to the code waiting to be entered. An entry is removed only when a matching
     * code is checked.
     */
    private final Map<String, String> captchas = new HashMap<>();
    /**
     * Third-party token to the milliseconds when it was issued; verifyAccount.do accepts a token
     * for 30 minutes after that.
     */
    private final Map<String, Long> thirdTokens = new HashMap<>();
    /**
     * User id to the account last verified with verifyAccount.do and the code issued for it;
     * beLinked.do consumes the entry.
     */
    private final Map<Long, JSONObject> thirdChecked = new HashMap<>();
    /**
     * Payment serial number to {userId, amount}, recorded by addCashSaveWithdraw.do and consumed
     * by a card payment in doPayment.do.
     */
    private final Map<String, JSONObject> cashSaves = new HashMap<>();

    /**
     * With port 0 the system picks a free port, and getPort() reports the one actually bound.
     */
    public static StoreServer start(int port) throws IOException {
        StoreServer s = new StoreServer(port);
        s.http.start();
        return s;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        // A delay of 0 stops at once, without waiting for exchanges still in progress.
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        // The first argument, when given, is the port; otherwise 8080 is used.
        StoreServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in store server on http://127.0.0.1:" + s.getPort());
    }

    /**
     * The order of steps matters. The data arrays must exist before the seed orders are built, and
     * the seed orders before any route can read them. The routes are registered before the server
     * is bound. A missing or unreadable data file makes the constructor throw.
     */
    private StoreServer(int port) throws IOException {
        cfg = JSON.parseObject(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8));
        users = cfg.getJSONArray("users");
        stores = cfg.getJSONArray("stores");
        goods = cfg.getJSONArray("goods");
        coupons = cfg.getJSONArray("coupons");
        bookings = cfg.getJSONArray("bookings");
        tasks = cfg.getJSONArray("tasks");
        userTasks = cfg.getJSONArray("userTasks");
        // dated() turns these "yyyy-MM-dd HH:mm" texts into milliseconds in place, so the later
        // newest-first sorts compare numbers.
        points = dated(cfg.getJSONArray("points"), "creatTime");
        reviews = dated(cfg.getJSONArray("reviews"), "createTime");
        // Areas and their child zones share one id-to-name map. When an id appears twice, the
        // later name wins.
        for (JSONObject c : all(cfg.getJSONArray("cities"))) {
            for (JSONObject a : all(c.getJSONArray("areas"))) {
                areaNames.put(a.getInteger("id"), a.getString("text"));
                for (JSONObject z : all(a.getJSONArray("childs"))) {
                    areaNames.put(z.getInteger("id"), z.getString("text"));
                }
            }
        }
        Path regions = Paths.get(REGIONS);
        // The region file is optional. Without it, delivery addresses are saved with empty
        // province, city and area names.
        if (Files.exists(regions)) {
            names(JSON.parseArray(new String(Files.readAllBytes(regions), StandardCharsets.UTF_8)));
        }
        // Seed orders go through order() and detail() so they get the same ids, numbers and
        // voucher codes as live ones. Each seed starts unpaid with no coupon. When it has
        // "detail", it is marked paid and gets a detail in that status.
        for (JSONObject s : all(cfg.getJSONArray("orders"))) {
            JSONObject o = order(s.getLongValue("userId"), s.getLongValue("prodId"), s.getIntValue("quantity"), 0,
                    time(s.getString("time")));
            if (s.containsKey("detail")) {
                o.put("status", 2);
                // The detail uses the order's seeded time, so its vouchers expire voucherDays
                // after that time rather than after startup.
                JSONObject d = detail(o, s.getIntValue("detail"), o.getLongValue("createTime"));
                if (s.containsKey("refund")) {
                    // The seed refund object is stored as given, tied to the new detail by its id.
                    refunds.add(s.getJSONObject("refund").fluentPut("detailId", d.get("detailId")));
                }
            }
        }
        routeAccount();
        routeGoods();
        routeOrders();
        routePurse();
        // Bound to the loopback address only, so only clients on this machine can connect. A
        // backlog of 0 leaves the queue length to the system.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // One context at "/" receives every path; handle() picks the route from the path itself.
        http.createContext("/", this::handle);
    }

    /**
     * Walks provinces, then their "cities", then their "districts" recursively, putting every id
     * and name into the one regionNames map.
     */
    private void names(JSONArray level) {
        for (JSONObject o : all(level)) {
            regionNames.put(o.getInteger("id"), o.getString("name"));
            for (String k : new String[]{"cities", "districts"}) {
                if (o.containsKey(k)) {
                    names(o.getJSONArray(k));
                }
            }
        }
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange ex) throws IOException {
        // Stays 200 for successes and refusals. Only an unknown path (404) or an unexpected error
        // (500) changes it.
        int code = 200;
        Object out = null;
        // An ordered object, so flag, reason and data are written in that order.
        JSONObject env = new JSONObject(true);
        try {
            Req r = new Req(ex);
            String path = ex.getRequestURI().getPath();
            // The route key is what follows the first "/appUser/" (9 characters), e.g.
            // "/x/appUser/order/createOrder.do" gives "order/createOrder.do". Without that marker,
            // everything after the leading slash is the key, e.g. "/html/app/about.html" gives
            // "html/app/about.html".
            int at = path.indexOf("/appUser/");
            Route route = routes.get(at >= 0 ? path.substring(at + 9) : path.substring(1));
            if (route == null) {
                code = 404;
                throw new Fail("接口不存在：" + path);
            }
            // Routes share plain maps and arrays with no locking of their own, so only one route
            // runs at a time. Parsing the request happens before, outside the lock.
            synchronized (this) {
                out = route.run(r);
            }
            // A route that returns null leaves "data" out of the JSON text, since fastjson skips
            // null values by default.
            env.fluentPut("flag", 0).fluentPut("reason", "").put("data", out);
        } catch (Fail f) {
            env.fluentPut("flag", 1).put("reason", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            env.fluentPut("flag", 1).put("reason", "服务器内部错误");
        }
        // out is only a Page when the route succeeded, so refusals and errors are always sent as
        // JSON.
        boolean page = out instanceof Page;
        // Answers can hold the same object more than once, such as a cfg array returned by
        // reference. Without this flag fastjson would write "$ref" references in place of the
        // repeated objects, which a plain JSON reader on the app side does not expand.
        byte[] body = (page ? ((Page) out).html : JSON.toJSONString(env, SerializerFeature.DisableCircularReferenceDetect))
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (page ? "text/html" : "application/json") + ";charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** The query string (values sent as they are) and the form body (URL-encoded) read together. */
    class Req {
        /**
         * Query pairs are read first and body pairs second, so a key sent in both places takes the
         * body's value.
         */
        final Map<String, String> p = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            // The raw query is not decoded, so a %-escaped value in the URL stays escaped. Only
            // the form body goes through URLDecoder.
            parse(ex.getRequestURI().getRawQuery(), false);
            // A GET has an empty body, which parse() ignores.
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), true);
        }

        private void parse(String s, boolean encoded) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String kv : s.split("&")) {
                int e = kv.indexOf('=');
                // A pair with no '=' is stored with an empty value, so has() reports it while s()
                // gives "".
                String k = e < 0 ? kv : kv.substring(0, e), v = e < 0 ? "" : kv.substring(e + 1);
                // URLDecoder also turns '+' into a space. A broken %-escape throws
                // IllegalArgumentException here, inside handle()'s try, which is answered as an
                // internal error.
                p.put(encoded ? URLDecoder.decode(k, StandardCharsets.UTF_8) : k,
                        encoded ? URLDecoder.decode(v, StandardCharsets.UTF_8) : v);
            }
        }

        boolean has(String k) {
            return p.containsKey(k);
        }

        /**
         * A missing key reads as "", and every value is trimmed, so a value of only spaces counts
         * as empty.
         */
        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        /**
         * Refuses with the given reason when the value is missing or blank; otherwise returns the
         * trimmed value.
         */
        String need(String k, String reason) {
            failIf(s(k).isEmpty(), reason);
            return s(k);
        }

        /**
         * Anything that is not a whole number, such as "", "abc" or "12.5", gives def.
         */
        long l(String k, long def) {
            try {
                return Long.parseLong(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /**
         * Parsed as a long and then narrowed, so a value beyond the int range wraps rather than
         * falling back to def.
         */
        int i(String k, int def) {
            return (int) l(k, def);
        }

        /**
         * Unparsable or missing values read as 0.
         */
        double d(String k) {
            try {
                return Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** {lat, lng} from lattd/lngtd, or null when unknown (0 means unknown to the app). */
        double[] pos() {
            double lat = d("lattd"), lng = d("lngtd");
            // Either coordinate being exactly 0 makes the whole position unknown, e.g. lattd=0
            // with lngtd=116 gives null.
            return lat != 0 && lng != 0 ? new double[]{lat, lng} : null;
        }

        /**
         * A positive token takes precedence. If it matches no user, the result is null, without
         * trying userId. A userId alone is only used when no positive token was sent.
         */
        JSONObject optUser() {
            long token = l("token", -1);
            if (token > 0) {
                return find(users, "token", token);
            }
            long id = l("userId", -1);
            return id > 0 ? find(users, "userId", id) : null;
        }

        /**
         * For routes that need a login; refuses with a login prompt when no user is found.
         */
        JSONObject user() {
            JSONObject u = optUser();
            failIf(u == null, "请先登录");
            return u;
        }

        /** One page (pageNum from 1, pageSize) of the list; the whole list when no paging was asked. */
        <T> List<T> page(List<T> l) {
            // The paged result is a view of l's range. Example: 25 items with pageNum=3 and
            // pageSize=10 give from=20 and the last 5 items; pageNum=4 clamps from to 25 and gives
            // an empty list. Values below 1 count as 1.
            if (!has("pageNum") && !has("pageSize")) {
                return l;
            }
            int n = Math.max(1, i("pageNum", 1)), size = Math.max(1, i("pageSize", 10));
            int from = Math.min(l.size(), (n - 1) * size);
            return l.subList(from, Math.min(l.size(), from + size));
        }
    }

    private void on(String path, Route r) {
        // Registering the same path again replaces the earlier handler.
        routes.put(path, r);
    }

    // ---------------------------------------------------------------- helpers

    private static List<JSONObject> all(JSONArray a) {
        // Every element must be a JSON object; anything else throws ClassCastException.
        List<JSONObject> l = new ArrayList<>();
        for (Object o : a) {
            l.add((JSONObject) o);
        }
        return l;
    }

    /**
     * Returns a new list, so the stored array is untouched. The elements are the stored records
     * themselves, so changing them changes the state.
     */
    private static List<JSONObject> where(JSONArray a, Predicate<JSONObject> p) {
        List<JSONObject> l = all(a);
        l.removeIf(p.negate());
        return l;
    }

    /**
     * getLongValue reads a missing key as 0, so searching for 0 can match a record without that
     * key. The first match wins, and null means no match.
     */
    private static JSONObject find(JSONArray a, String key, long v) {
        for (Object o : a) {
            if (((JSONObject) o).getLongValue(key) == v) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The user's own record of a list, or a refusal. */
    private static JSONObject own(JSONArray a, String key, long v, JSONObject u, String reason) {
        // A missing record and another user's record are refused with the same reason, so the
        // caller cannot tell them apart.
        JSONObject o = find(a, key, v);
        failIf(o == null || o.getLongValue("userId") != u.getLongValue("userId"), reason);
        return o;
    }

    /**
     * Copies only the keys present, in the order asked, into an ordered object, so absent keys are
     * left out rather than sent as null. The values are the stored ones, not copies.
     */
    private static JSONObject pick(JSONObject src, String... keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys) {
            if (src.containsKey(k)) {
                o.put(k, src.get(k));
            }
        }
        return o;
    }

    /**
     * One more than the largest id, e.g. ids 1, 2 and 5 give 6, and an empty array gives 1.
     * Removing the record with the highest id lets that id be handed out again.
     */
    private static long nextId(JSONArray a, String key) {
        long max = 0;
        for (Object o : a) {
            max = Math.max(max, ((JSONObject) o).getLongValue(key));
        }
        return max + 1;
    }

    private static JSONArray list(List<?> l) {
        return new JSONArray(new ArrayList<Object>(l));
    }

    private static long time(String s) {
        try {
            // Parsed in the JVM's default time zone. A malformed time in the data file stops
            // startup with the exception below.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(s).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException("bad time in data file: " + s);
        }
    }

    /**
     * Rewrites the field in place and returns the same array, so the records keep their identity.
     */
    private static JSONArray dated(JSONArray a, String key) {
        for (JSONObject o : all(a)) {
            o.put(key, time(o.getString(key)));
        }
        return a;
    }

    private static String today(long plusDays) {
        // A yyyy-MM-dd date in the default time zone, plusDays days from now. Comparing such
        // strings as text orders them by date, which usable() and the sign-in check rely on.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + plusDays * DAY));
    }

    /**
     * n random decimal digits, kept as text because the first may be 0.
     */
    private String digits(int n) {
        StringBuilder b = new StringBuilder();
        while (b.length() < n) {
            b.append(rnd.nextInt(10));
        }
        return b.toString();
    }

    private long newToken() {
        // The mask keeps the low 54 bits and the +1 makes the token range from 1 to 2^54. It is
        // always positive, which optUser() needs, since it ignores tokens of 0 or below.
        return 1 + (rnd.nextLong() & 0x3fffffffffffffL);
    }

    private static void failIf(boolean refused, String reason) {
        if (refused) {
            throw new Fail(reason);
        }
    }

    private static boolean isPhone(String s) {
        // Exactly 11 digits starting with 1.
        return s.matches("1\\d{10}");
    }

    private static String md5(Req r, String k, String reason) {
        // The value is only required and lower-cased. Comparisons against stored passwords also
        // ignore case.
        return r.need(k, reason).toLowerCase();
    }

    private BigDecimal balance(JSONObject u) {
        // Null when the user record has no balance, so credit() and the balance checks would then
        // fail with an internal error.
        return u.getBigDecimal("balance");
    }

    /** Adds (or with a negative amount takes) yuanbao and writes the points record. */
    private void credit(JSONObject u, BigDecimal amount, String business) {
        // The balance keeps full BigDecimal precision. The points record holds only the whole part
        // of the size of the change, e.g. -12.5 is recorded as 12 with status 1 (spent), and +5 as
        // 5 with status 2 (earned).
        u.put("balance", balance(u).add(amount));
        points.add(new JSONObject().fluentPut("userId", u.get("userId")).fluentPut("status", amount.signum() < 0 ? 1 : 2)
                .fluentPut("businessName", business).fluentPut("amount", amount.abs().intValue())
                .fluentPut("creatTime", System.currentTimeMillis()));
    }

    private JSONObject phoneUser(String phone) {
        for (JSONObject u : all(users)) {
            // A phone number matches either the bound phone or the login name, and the first user
            // in data order wins.
            if (phone.equals(u.getString("phoneNum")) || phone.equals(u.getString("username"))) {
                return u;
            }
        }
        return null;
    }

    private void checkCaptcha(Req r, String phone) {
        String sent = captchas.get(phone);
        // A wrong code leaves the stored one in place for another try. Only a match consumes it,
        // so each code opens exactly one register, reset or phone change.
        failIf(sent == null || !sent.equals(r.s("captcha")), "验证码错误");
        captchas.remove(phone);
    }

    // ---------------------------------------------------------------- account

    private JSONObject userInfo(JSONObject u) {
        JSONObject o = pick(u, "userId", "token", "username", "phoneNum", "nickname", "email", "level", "defaultCity",
                "thirdDay", "cardId", "realname", "balance");
        // True only when the last sign-in day is today's date.
        o.put("sign", today(0).equals(u.getString("signDay")));
        // Counts the tasks this user has not joined yet (status 0).
        o.put("taskNum", where(tasks, t -> taskStatus(u, t) == 0).size());
        return o;
    }

    private void routeAccount() {
        on("login.do", r -> {
            String name = r.need("username", "用户名或密码不能为空"), pw = md5(r, "password", "用户名或密码不能为空");
            JSONObject u = phoneUser(name);
            failIf(u == null, "该手机号未注册");
            failIf(!pw.equalsIgnoreCase(u.getString("password")), "密码错误");
            // Each password login issues a fresh token, so a token from an earlier login stops
            // working.
            u.put("token", newToken());
            return userInfo(u);
        });
        on("loginById.do", r -> {
            // No password is checked here. An existing token is kept, so sessions already using it
            // stay valid.
            JSONObject u = find(users, "userId", r.l("userId", 0));
            failIf(u == null, "用户不存在");
            if (!u.containsKey("token")) {
                u.put("token", newToken());
            }
            return userInfo(u);
        });
        on("sendAppCaptcha.do", r -> {
            String phone = r.need("phone", "手机号不能为空");
            failIf(!isPhone(phone), "手机号格式不正确");
            // a code not yet used is sent again, as an SMS gateway resends the one still valid
            String code = captchas.computeIfAbsent(phone, k -> digits(6));
            return new JSONObject().fluentPut("captcha", code);
        });
        on("register.do", r -> {
            String phone = r.need("phone", "手机号不能为空"), pw = md5(r, "password", "密码不能为空");
            failIf(!isPhone(phone), "手机号格式不正确");
            failIf(phoneUser(phone) != null, "该手机号已注册");
            checkCaptcha(r, phone);
            // The nickname takes the last four digits, e.g. 13812345678 becomes "用户5678". Balance
            // starts at zero, and the favourite and visit lists start empty.
            JSONObject u = new JSONObject().fluentPut("userId", nextId(users, "userId")).fluentPut("username", phone)
                    .fluentPut("phoneNum", phone).fluentPut("password", pw)
                    .fluentPut("nickname", "用户" + phone.substring(7)).fluentPut("email", "").fluentPut("sex", 0)
                    .fluentPut("defaultCity", 0).fluentPut("level", 0).fluentPut("thirdDay", 0).fluentPut("cardId", "")
                    .fluentPut("realname", "").fluentPut("balance", BigDecimal.ZERO)
                    .fluentPut("favs", new JSONArray()).fluentPut("visits", new JSONArray());
            users.add(u);
            // Each welcome coupon expires its own "days" after today. nextId is recomputed on each
            // pass, so the coupon just added raises the next id.
            for (JSONObject w : all(cfg.getJSONArray("welcomeCoupons"))) {
                coupons.add(pick(w, "name", "amount", "storeId").fluentPut("id", nextId(coupons, "id"))
                        .fluentPut("userId", u.get("userId")).fluentPut("couponId", "DY" + digits(8))
                        .fluentPut("end", today(w.getIntValue("days"))));
            }
            // Binding a phone completes task "00001"; taskDone pays its reward only the first
            // time.
            taskDone(u, "00001");
            return null;
        });
        on("findPwdByPhone.do", r -> {
            String phone = r.need("phone", "手机号不能为空"), pw = md5(r, "password", "密码不能为空");
            JSONObject u = phoneUser(phone);
            failIf(u == null, "该手机号未注册");
            // Checked after the user lookup, so an unregistered number does not consume its code.
            checkCaptcha(r, phone);
            u.put("password", pw);
            return null;
        });
        on("modifyPassWord.do", r -> {
            JSONObject u = r.user();
            // The current password must match, ignoring case, before the new one is stored.
            failIf(!md5(r, "oldPassWord", "输入不能为空").equalsIgnoreCase(u.getString("password")), "原密码错误");
            u.put("password", md5(r, "newPassWord", "输入不能为空"));
            return null;
        });
        on("modifyUserPhone.do", r -> {
            // need() runs here, before the format check, so an empty phone is refused as empty
            // rather than as badly formed.
            JSONObject u = r.user(), other = phoneUser(r.need("phone", "手机号不能为空"));
            failIf(!isPhone(r.s("phone")), "手机号格式不正确");
            // Rebinding the user's own current number is allowed.
            failIf(other != null && other != u, "该手机号已被其他账号绑定");
            checkCaptcha(r, r.s("phone"));
            u.put("phoneNum", r.s("phone"));
            taskDone(u, "00001");
            return null;
        });
        on("modifyUserInfo.do", r -> {
            JSONObject u = r.user();
            // Only the fields that were sent change. A nickname that is sent must not be blank.
            if (r.has("nickname")) {
                u.put("nickname", r.need("nickname", "昵称不能为空"));
            }
            if (r.has("sex")) {
                u.put("sex", r.i("sex", 0));
            }
            if (r.has("city")) {
                u.put("defaultCity", r.i("city", 0));
            }
            // Task "00002" is completed once nickname, sex and city are all set, whether or not
            // they changed in this call.
            if (!u.getString("nickname").isEmpty() && u.getIntValue("sex") > 0 && u.getIntValue("defaultCity") > 0) {
                taskDone(u, "00002");
            }
            return null;
        });
        on("getUserInfo.do", r -> {
            JSONObject u = r.user();
            // Returns defaultCity under "city" and phoneNum under "phone", the names the profile
            // screen reads.
            return pick(u, "sex", "nickname").fluentPut("city", u.get("defaultCity")).fluentPut("phone", u.get("phoneNum"));
        });
        on("getUserIdentity.do", r -> pick(r.user(), "realname", "cardId"));
        on("verifyIdentity.do", r -> {
            JSONObject u = r.user();
            String name = r.need("realname", "姓名不能为空"), card = r.need("cardId", "身份证不能为空");
            // Accepts 15 digits, or 17 digits followed by a digit or X/x; only the shape is
            // checked. A lower-case x is stored as X.
            failIf(!card.matches("\\d{15}|\\d{17}[\\dXx]"), "身份证号码不合法");
            u.fluentPut("realname", name).put("cardId", card.toUpperCase());
            return null;
        });
        on("queryDeliveryAddr.do", r -> {
            long id = r.user().getLongValue("userId");
            List<JSONObject> l = where(addrs, a -> a.getLongValue("userId") == id);
            // The default address comes first. List.sort is stable, so the rest keep the order in
            // which they were added.
            l.sort(Comparator.comparing((JSONObject a) -> a.getBooleanValue("isdefault")).reversed());
            JSONArray out = new JSONArray();
            for (JSONObject a : l) {
                out.add(pick(a, "id", "recipient", "phone", "provId", "provName", "cityId", "cityName", "areaId",
                        "areaName", "address", "zip"));
            }
            return out;
        });
        on("addDeliveryAddr.do", r -> {
            JSONObject u = r.user();
            // Sending an id means editing that address, which must belong to the user; without
            // one, a new address gets the next id.
            boolean edit = r.has("id");
            JSONObject a = edit ? own(addrs, "id", r.l("id", 0), u, "地址不存在")
                    : new JSONObject().fluentPut("id", nextId(addrs, "id")).fluentPut("userId", u.get("userId"));
            a.put("recipient", r.need("recipient", "姓名不能为空"));
            a.put("phone", r.need("phone", "请输入手机号"));
            for (String k : new String[]{"prov", "city", "area"}) {
                int id = r.i(k + "Id", 0);
                failIf(id <= 0, "请选择省市区");
                // An id missing from the region file is stored with an empty name.
                a.fluentPut(k + "Id", id).put(k + "Name", regionNames.getOrDefault(id, ""));
            }
            a.put("address", r.need("address", "请输入详细地址"));
            a.put("zip", r.need("zip", "请输入邮政编码"));
            // Marking this address as default first clears the flag on all of the user's
            // addresses. Any value other than "1" leaves this one not default.
            if ("1".equals(r.s("isdefault"))) {
                for (JSONObject o : where(addrs, o -> o.getLongValue("userId") == u.getLongValue("userId"))) {
                    o.put("isdefault", false);
                }
            }
            a.put("isdefault", "1".equals(r.s("isdefault")));
            if (!edit) {
                addrs.add(a);
            }
            return new JSONObject().fluentPut("id", a.get("id"));
        });
        on("checkUpdate.do", r -> cfg.getJSONObject("latestVersion"));
        // Each entry becomes a page route "html/app/<key>.html"; its value is a [title, body]
        // pair.
        for (Map.Entry<String, Object> e : cfg.getJSONObject("pages").entrySet()) {
            JSONArray page = (JSONArray) e.getValue();
            on("html/app/" + e.getKey() + ".html", r -> new Page(page.getString(0), page.getString(1)));
        }
        // third-party accounts (a finance platform, QQ)
        on("myThirdAccount.do", r -> new JSONObject().fluentPut("isMatch", r.user().containsKey("thirdAccount") ? 0 : 1));
        on("gettoken.do", r -> {
            // The caller must send back both the token and this exact time text to
            // verifyAccount.do.
            String token = "T" + Long.toHexString(rnd.nextLong()), t = String.valueOf(System.currentTimeMillis());
            thirdTokens.put(token, Long.parseLong(t));
            return new JSONObject().fluentPut("thirdtoken", token).fluentPut("thirdtokentime", t);
        });
        on("verifyAccount.do", r -> {
            JSONObject u = r.user();
            String name = r.need("username", "请输入账号"), phone = r.need("phone", "请输入手机号");
            Long t = thirdTokens.get(r.s("token"));
            // The time sent must equal the issue time exactly, and at most 1800000 ms (30 minutes)
            // may have passed. Tokens are not removed after use.
            failIf(t == null || t != r.l("tokentime", 0) || System.currentTimeMillis() - t > 1800000L,
                    "绑定token无效，请重新获取");
            failIf(!isPhone(phone), "手机号格式不正确");
            // A new check replaces any earlier one of the same user. The code is returned in the
            // answer for the app to send back.
            JSONObject v = new JSONObject().fluentPut("thirdcode", digits(6)).fluentPut("username", name)
                    .fluentPut("phone", phone);
            thirdChecked.put(u.getLongValue("userId"), v);
            return v;
        });
        on("beLinked.do", r -> {
            JSONObject u = r.user(), v = thirdChecked.get(u.getLongValue("userId"));
            // Username and phone must equal those verified, and the code must match. The pending
            // check is removed only after all of these pass.
            failIf(v == null || !v.getString("username").equals(r.s("username"))
                    || !v.getString("phone").equals(r.s("phone")), "请先验证账号");
            failIf(!v.getString("thirdcode").equals(r.s("thirdcode")), "验证码不匹配");
            thirdChecked.remove(u.getLongValue("userId"));
            u.put("thirdAccount", v.getString("username"));
            taskDone(u, "00004");
            return null;
        });
        on("qqOpenId.do", r -> {
            JSONObject u = r.user();
            String openId = r.need("openID", "QQ信息获取失败");
            for (JSONObject o : all(users)) {
                // An openid already held by another user is refused; sending the same openid again
                // for this user is allowed.
                failIf(o != u && openId.equals(o.getString("qqOpenId")), "该QQ已关联其他账号");
            }
            u.put("qqOpenId", openId);
            taskDone(u, "00005");
            return null;
        });
    }

    // ---------------------------------------------------------------- goods and stores

    private JSONObject store(long id) {
        // Null when no store has that id.
        return find(stores, "storeId", id);
    }

    private JSONObject storeOf(JSONObject g) {
        // Callers such as item() and search() use the result without a null check, so every goods
        // row must name a store that exists.
        return store(g.getLongValue("storeId"));
    }

    private JSONObject prod(long id) {
        JSONObject g = find(goods, "prodId", id);
        failIf(g == null, "商品不存在");
        return g;
    }

    private String areaName(int id) {
        return areaNames.getOrDefault(id, "");
    }

    private String img(String path) {
        // Relative image paths get the configured host prefix; null or empty gives "".
        return path == null || path.isEmpty() ? "" : cfg.getString("imageHost") + path;
    }

    private static double metres(double[] p, JSONObject st) {
        // Haversine distance in metres on a sphere of radius 6371000 m; p is {lat, lng}. Example:
        // two points 0.01 degrees of latitude apart come out at about 1112 m.
        double la1 = Math.toRadians(p[0]), la2 = Math.toRadians(st.getDoubleValue("lat"));
        double dLa = la2 - la1, dLo = Math.toRadians(st.getDoubleValue("lng") - p[1]);
        double h = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** A goods row as every list reads it (GoodsItem). */
    private JSONObject item(JSONObject g) {
        // scale is the yuanbaoPerTicket rate from the data file, and areaName is the name of the
        // store's zone.
        return pick(g, "prodId", "storeId", "category", "prodName", "title", "unitPrice", "dePrice")
                .fluentPut("areaName", areaName(storeOf(g).getIntValue("zone")))
                .fluentPut("scale", cfg.get("yuanbaoPerTicket")).fluentPut("imageUrl", img(g.getString("img")));
    }

    private JSONArray items(List<JSONObject> gs) {
        JSONArray a = new JSONArray();
        for (JSONObject g : gs) {
            a.add(item(g));
        }
        return a;
    }

    private List<JSONObject> goodsOf(JSONArray ids) {
        List<JSONObject> l = new ArrayList<>();
        for (Object id : ids) {
            // Keeps the order of the ids. An id with no goods row refuses the whole call.
            l.add(prod(((Number) id).longValue()));
        }
        return l;
    }

    /** Goods filtered by city, area (district or its zone), category (parent or child) and keyword, then sorted;
     * a position with no sort means nearest first. */
    private List<JSONObject> search(Req r) {
        int city = r.i("city", 0), area = r.i("area", 0), cat = r.i("category", 0);
        String kw = r.s("keyword").toLowerCase();
        List<JSONObject> l = where(goods, g -> {
            JSONObject st = storeOf(g);
            String text = g.getString("prodName") + g.getString("title") + st.getString("name")
                    + areaName(st.getIntValue("zone")) + areaName(st.getIntValue("area"));
            // A filter value of 0 or below means no filter. The area matches either the store's
            // district or its zone, and the category matches either the goods' category or its
            // sub-category. An empty keyword matches every row, since every text contains "".
            return (city <= 0 || st.getIntValue("city") == city)
                    && (area <= 0 || st.getIntValue("area") == area || st.getIntValue("zone") == area)
                    && (cat <= 0 || g.getIntValue("category") == cat || g.getIntValue("sub") == cat)
                    && text.toLowerCase().contains(kw);
        });
        String sort = r.s("sort");
        double[] pos = r.pos();
        Comparator<JSONObject> by = null;
        // "recent" sorts nearest first when a position is known, else by highest prodId first. An
        // empty sort with a position also sorts nearest first. Any other value, or an empty sort
        // without a position, keeps data order.
        if ("recent".equals(sort) || sort.isEmpty() && pos != null) {
            by = pos != null ? Comparator.comparingDouble(g -> metres(pos, storeOf(g)))
                    : Comparator.comparingLong((JSONObject g) -> g.getLongValue("prodId")).reversed();
        } else if ("score".equals(sort)) {
            by = Comparator.comparing((JSONObject g) -> g.getBigDecimal("score")).reversed();
        } else if ("priceAsc".equals(sort)) {
            by = Comparator.comparing(g -> g.getBigDecimal("unitPrice"));
        } else if ("priceDesc".equals(sort)) {
            by = Comparator.comparing((JSONObject g) -> g.getBigDecimal("unitPrice")).reversed();
        }
        if (by != null) {
            l.sort(by);
        }
        return l;
    }

    private JSONObject products(Req r, List<JSONObject> gs) {
        return new JSONObject().fluentPut("products", items(r.page(gs)));
    }

    private void routeGoods() {
        on("product/searchProduct.do", r -> products(r, search(r)));
        on("product/homeProduct.do", r -> {
            List<JSONObject> l = search(r);
            // The home list is always re-sorted by score, best first, whatever sort was sent. The
            // sort is stable, so ties keep the search order.
            l.sort(Comparator.comparing((JSONObject g) -> g.getBigDecimal("score")).reversed());
            return products(r, l);
        });
        on("product/nearbyProduct.do", r -> {
            double[] pos = r.pos();
            int city = r.i("city", 0);
            List<JSONObject> l = where(stores, s -> city <= 0 || s.getIntValue("city") == city);
            if (pos != null) {
                // Without a position the stores keep data order and each distance is 0.
                l.sort(Comparator.comparingDouble(s -> metres(pos, s)));
            }
            JSONArray out = new JSONArray();
            for (JSONObject s : r.page(l)) {
                // Kilometres rounded half up to two places, e.g. 1234.5 m gives 1.23. Paging
                // applies to stores, and each store lists all of its goods.
                double km = pos == null ? 0 : metres(pos, s) / 1000;
                out.add(new JSONObject(true).fluentPut("storeId", s.get("storeId")).fluentPut("storeName", s.get("name"))
                        .fluentPut("distance", BigDecimal.valueOf(km).setScale(2, RoundingMode.HALF_UP))
                        .fluentPut("products", items(where(goods, g -> g.getLongValue("storeId") == s.getLongValue("storeId")))));
            }
            return new JSONObject().fluentPut("stores", out);
        });
        on("product/getFilterContent.do", r -> {
            JSONObject city = find(cfg.getJSONArray("cities"), "id", r.l("city", 0));
            // The areas of the requested city, or an empty list when the city is unknown.
            return new JSONObject().fluentPut("category", cfg.get("categories")).fluentPut("sort", cfg.get("sorts"))
                    .fluentPut("area", city == null ? new JSONArray() : city.get("areas"));
        });
        on("store/getHomeStore.do", r -> {
            JSONObject o = new JSONObject(true);
            int n = 0;
            for (JSONObject s : where(stores, s -> s.getIntValue("city") == r.i("city", 0))) {
                // Only the first seven stores of the city, in data order, fill appImg1..appImg7
                // and storeId1..storeId7; the counter goes on past 7 but adds nothing. The store
                // id is sent as text.
                if (++n <= 7) {
                    o.fluentPut("appImg" + n, s.get("appImg")).put("storeId" + n, s.getString("storeId"));
                }
            }
            return o;
        });
        on("product/getProductDetail.do", r -> {
            JSONObject g = prod(r.l("prodId", 0)), st = storeOf(g), u = r.optUser();
            // When logged in, the product moves to the front of the visit list, removing any
            // earlier entry, so each product appears once with the most recent first.
            if (u != null) {
                JSONArray v = u.getJSONArray("visits");
                v.removeIf(id -> ((Number) id).longValue() == g.getLongValue("prodId"));
                v.add(0, g.getLongValue("prodId"));
            }
            return pick(g, "prodId", "storeId", "category", "prodName", "title", "unitPrice", "dePrice")
                    .fluentPut("scoreAvg", g.get("score")).fluentPut("imageUrl", img(g.getString("img")))
                    .fluentPut("buyingTips", cfg.get("buyingTips")).fluentPut("storeName", st.get("name"))
                    .fluentPut("address", st.get("address")).fluentPut("telephone", st.get("tel"))
                    .fluentPut("lattd", st.get("lat")).fluentPut("lngtd", st.get("lng"));
        });
        on("product/getProdImgContext.do", r -> {
            JSONObject g = prod(r.l("prodId", 0));
            // The detail page is built from the goods title followed by the configured buying
            // tips.
            return new Page(g.getString("prodName"), "<p>" + g.getString("title") + "</p>" + cfg.getString("buyingTips"));
        });
        on("product/getStoreProduct.do", r -> {
            JSONObject s = store(r.l("storeId", 0));
            failIf(s == null, "商家不存在");
            return products(r, where(goods, g -> g.getLongValue("storeId") == s.getLongValue("storeId")))
                    .fluentPut("store", pick(s, "storeId", "name"));
        });
        on("store/getStroeDetail.do", r -> {
            JSONObject s = store(r.l("storeId", 0));
            failIf(s == null, "商家不存在");
            List<JSONObject> gs = where(goods, g -> g.getLongValue("storeId") == s.getLongValue("storeId"));
            BigDecimal sum = BigDecimal.ZERO;
            for (JSONObject g : gs) {
                sum = sum.add(g.getBigDecimal("score"));
            }
            // The average of the store's goods scores to one place, e.g. 4.5, 4.0 and 3.8 give
            // 12.3 / 3 = 4.1; a store with no goods gives 0. taskNum counts the tasks tied to this
            // store.
            return pick(s, "name", "image", "tel", "address").fluentPut("lattd", s.get("lat")).fluentPut("lngtd", s.get("lng"))
                    .fluentPut("avgScore", gs.isEmpty() ? 0 : sum.divide(BigDecimal.valueOf(gs.size()), 1, RoundingMode.HALF_UP))
                    .fluentPut("taskNum", where(tasks, t -> t.getLongValue("storeId") == s.getLongValue("storeId")).size());
        });
        on("product/addCollect.do", r -> {
            JSONArray favs = r.user().getJSONArray("favs");
            // prod() refuses unknown goods, so only existing products are stored.
            long id = prod(r.l("prodId", 0)).getLongValue("prodId");
            failIf(favs.stream().anyMatch(f -> ((Number) f).longValue() == id), "您已收藏过该商品");
            // Newest favourites go first.
            favs.add(0, id);
            return null;
        });
        on("product/deleteCollect.do", r -> {
            long id = r.l("prodId", 0);
            // The product itself is not looked up; the call is refused only when the id is not in
            // the list.
            failIf(!r.user().getJSONArray("favs").removeIf(f -> ((Number) f).longValue() == id), "该商品不在收藏中");
            return null;
        });
        on("product/getCollect.do", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject g : r.page(goodsOf(r.user().getJSONArray("favs")))) {
                JSONObject i = item(g);
                // price holds the unitPrice, and prodImg is the stored path without the image
                // host, unlike imageUrl in other lists.
                out.add(pick(i, "prodId", "category", "storeId", "prodName", "areaName", "title", "dePrice")
                        .fluentPut("price", g.get("unitPrice")).fluentPut("prodImg", g.getString("img")));
            }
            return new JSONObject().fluentPut("collect", out);
        });
        on("product/visitedProduct.do", r -> new JSONObject().fluentPut("list", items(r.page(goodsOf(r.user().getJSONArray("visits"))))));
        on("product/getExperience.do", r -> {
            long uid = r.user().getLongValue("userId");
            List<JSONObject> l = new ArrayList<>();
            // Only details in status 3 (reviewable) or 4 (reviewed) count. Each product is listed
            // once, in the order of its first such detail.
            for (JSONObject d : where(details, d -> d.getLongValue("userId") == uid && (d.getIntValue("status") == 3
                    || d.getIntValue("status") == 4))) {
                JSONObject g = prod(d.getLongValue("prodId"));
                if (!l.contains(g)) {
                    l.add(g);
                }
            }
            return items(r.page(l));
        });
        on("product/addProductReview.do", r -> {
            // The request names the detail as "detaId". It must belong to the user and be in
            // status 3, the only status a review is accepted from.
            JSONObject u = r.user(), d = own(details, "detailId", r.l("detaId", 0), u, "订单不存在");
            failIf(d.getIntValue("status") != 3, "该订单不能点评");
            double score = r.d("score");
            failIf(score < 0 || score > 5, "评分有误");
            String text = r.need("review", "请输入评论内容");
            JSONObject g = prod(d.getLongValue("prodId"));
            int n = g.getIntValue("scoreNum");
            // A running average to one place: (old score × count + new score) / (count + 1).
            // Example: 4.0 from 10 reviews plus a 5 gives 45 / 11 = 4.0909, stored as 4.1.
            g.put("score", g.getBigDecimal("score").multiply(BigDecimal.valueOf(n)).add(BigDecimal.valueOf(score))
                    .divide(BigDecimal.valueOf(n + 1), 1, RoundingMode.HALF_UP));
            g.put("scoreNum", n + 1);
            reviews.add(new JSONObject().fluentPut("prodId", g.get("prodId")).fluentPut("userId", u.get("userId"))
                    .fluentPut("nickname", "1".equals(r.s("anonymous")) ? "匿名用户" : u.getString("nickname"))
                    .fluentPut("score", (int) Math.round(score)).fluentPut("review", text)
                    .fluentPut("createTime", System.currentTimeMillis()));
            // Status 4 marks the detail as reviewed, so it cannot be reviewed again.
            d.put("status", 4);
            return null;
        });
        on("product/getReviewList.do", r -> {
            long id = r.l("prodId", 0);
            List<JSONObject> l = where(reviews, v -> v.getLongValue("prodId") == id);
            // Newest first. An unknown product simply gives an empty list.
            l.sort(Comparator.comparingLong((JSONObject v) -> v.getLongValue("createTime")).reversed());
            JSONArray out = new JSONArray();
            for (JSONObject v : r.page(l)) {
                out.add(pick(v, "nickname", "score", "review", "createTime"));
            }
            return out;
        });
    }

    // ---------------------------------------------------------------- orders, payment, vouchers, bookings

    private JSONObject order(long userId, long prodId, int quantity, long couponId, long time) {
        long id = nextId(orders, "orderId");
        int rate = cfg.getIntValue("yuanbaoPerTicket");
        JSONObject o = new JSONObject().fluentPut("orderId", id)
                .fluentPut("orderNo", new SimpleDateFormat("yyyyMMdd").format(new Date(time)) + String.format("%06d", id))
                .fluentPut("userId", userId).fluentPut("prodId", prodId).fluentPut("quantity", quantity)
                .fluentPut("totamt", quantity).fluentPut("integral", quantity * rate).fluentPut("couponId", couponId)
                .fluentPut("status", 1).fluentPut("createTime", time);
        orders.add(o);
        return o;
    }

    /** The paid part of an order (one product a order): what is consumed, reviewed, refunded; one code a ticket. */
    private JSONObject detail(JSONObject o, int status, long t) {
        JSONArray vols = new JSONArray();
        // One voucher a ticket, each with a 12-digit random code, all expiring voucherDays days
        // after t.
        for (int i = 0; i < o.getIntValue("quantity"); i++) {
            vols.add(new JSONObject(true).fluentPut("volumeCode", digits(12))
                    .fluentPut("expiration", t + cfg.getIntValue("voucherDays") * DAY));
        }
        JSONObject d = pick(o, "orderId", "userId", "prodId", "quantity").fluentPut("createTime", t)
                .fluentPut("detailId", nextId(details, "detailId")).fluentPut("detailNo", o.getString("orderNo") + "01")
                .fluentPut("moneny", o.get("totamt")).fluentPut("totalPrice", o.get("integral"))
                .fluentPut("status", status).fluentPut("volumes", vols);
        details.add(d);
        return d;
    }

    private JSONObject orderRow(JSONObject o) {
        JSONObject g = prod(o.getLongValue("prodId"));
        JSONObject line = pick(o, "quantity").fluentPut("prodName", g.get("prodName")).fluentPut("moneny", o.get("totamt"))
                .fluentPut("prodImage", img(g.getString("img")));
        // payId is the order id itself. The list always holds the order's single product line.
        return pick(o, "orderNo", "orderId", "totamt", "integral").fluentPut("payId", o.get("orderId"))
                .fluentPut("list", new JSONArray().fluentAdd(line));
    }

    private JSONObject detailRow(JSONObject d) {
        JSONObject g = prod(d.getLongValue("prodId"));
        return pick(d, "detailId", "detailNo", "orderId", "prodId", "moneny", "quantity")
                .fluentPut("category", g.get("category")).fluentPut("storeId", g.get("storeId"))
                .fluentPut("prodName", g.get("prodName")).fluentPut("prodImage", img(g.getString("img")));
    }

    private JSONObject voucher(JSONObject c) {
        // strTime is the coupon's last valid day as text.
        return pick(c, "id", "name", "amount", "storeId", "couponId").fluentPut("strTime", c.getString("end"));
    }

    private boolean usable(JSONObject c, JSONObject u, long storeId) {
        // The coupon must belong to the user, be unused, and not have expired; it stays valid
        // through its end day. A coupon storeId of 0 fits every store, and a storeId argument of 0
        // skips the store test.
        return c.getLongValue("userId") == u.getLongValue("userId") && !c.getBooleanValue("used")
                && c.getString("end").compareTo(today(0)) >= 0
                && (c.getLongValue("storeId") == 0 || storeId == 0 || c.getLongValue("storeId") == storeId);
    }

    private JSONObject couponOf(JSONObject o) {
        // With no coupon the search uses -1. Missing ids read as 0, so that value matches no
        // coupon.
        return find(coupons, "id", o.getLongValue("couponId") > 0 ? o.getLongValue("couponId") : -1);
    }

    private void pay(JSONObject u, JSONObject o) {
        failIf(o.getIntValue("status") != 1, "该订单已支付");
        JSONObject c = couponOf(o), g = prod(o.getLongValue("prodId"));
        // The coupon is checked again at payment, because it may have expired, or been used by
        // another order that named it, since the order was made.
        failIf(c != null && !usable(c, u, g.getLongValue("storeId")), "优惠券已失效");
        // The coupon is taken off the yuanbao price, never below zero: 300 with a 50 coupon gives
        // 250, and a 400 coupon gives 0.
        BigDecimal due = o.getBigDecimal("integral").subtract(c == null ? BigDecimal.ZERO : c.getBigDecimal("amount"))
                .max(BigDecimal.ZERO);
        failIf(balance(u).compareTo(due) < 0, "您的可用元宝不足");
        credit(u, due.negate(), g.getString("prodName"));
        if (c != null) {
            c.put("used", true);
        }
        o.put("status", 2);
        // Paying is what creates the order's detail and vouchers, dated now with status 2.
        detail(o, 2, System.currentTimeMillis());
    }

    /** The user's records matching p, newest (by the given key) first. */
    private List<JSONObject> mine(JSONArray a, Req r, String newest, Predicate<JSONObject> p) {
        // Requires a login, then sorts the matches by the given time or id key, largest first.
        long uid = r.user().getLongValue("userId");
        List<JSONObject> l = where(a, o -> o.getLongValue("userId") == uid && p.test(o));
        l.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue(newest)).reversed());
        return l;
    }

    private boolean booked(long orderId) {
        return where(bookings, b -> b.getLongValue("orderId") == orderId).size() > 0;
    }

    private void routeOrders() {
        on("order/createOrder.do", r -> {
            JSONObject u = r.user(), g = prod(r.l("prodId", 0));
            int n = r.i("prodNum", 0);
            // At least one ticket must be ordered.
            failIf(n < 1, "飞券数量有误");
            long cid = r.l("couponId", 0);
            JSONObject c = find(coupons, "id", cid);
            // couponId 0 means no coupon. Creating an order does not reserve the coupon, so two
            // unpaid orders may name the same one; the second to pay is refused in pay().
            failIf(cid > 0 && (c == null || !usable(c, u, g.getLongValue("storeId"))), "优惠券不可用");
            JSONObject o = order(u.getLongValue("userId"), g.getLongValue("prodId"), n, cid, System.currentTimeMillis());
            return pick(o, "totamt").fluentPut("id", o.get("orderId"));
        });
        on("order/orderList.do", r -> {
            // Defaults to status 1 (unpaid).
            int status = r.i("status", 1);
            JSONArray out = new JSONArray();
            for (JSONObject o : r.page(mine(orders, r, "createTime", o -> o.getIntValue("status") == status))) {
                out.add(orderRow(o));
            }
            return out;
        });
        on("order/deleteOrder.do", r -> {
            JSONObject o = own(orders, "orderId", r.l("orderId", 0), r.user(), "订单不存在");
            // Only unpaid orders can be removed, so details, bookings and vouchers never point at
            // a removed order.
            failIf(o.getIntValue("status") != 1, "已支付的订单不能删除");
            orders.remove(o);
            return null;
        });
        on("order/toPayOrder.do", r -> {
            JSONObject u = r.user(), o = own(orders, "orderId", r.l("orderId", 0), u, "订单不存在"), c = couponOf(o);
            failIf(o.getIntValue("status") != 1, "该订单已支付");
            // value1 and value2 pass the data file's payKey and payPartner to the app's payment
            // step. The coupon is added only when the order names one.
            JSONObject info = new JSONObject(true).fluentPut("order", pick(o, "orderNo", "totamt", "integral").fluentPut("id", o.get("orderId")))
                    .fluentPut("cash", new JSONObject().fluentPut("balance", balance(u)))
                    .fluentPut("user", pick(u, "cardId", "realname"))
                    .fluentPut("value1", cfg.get("payKey")).fluentPut("value2", cfg.get("payPartner"));
            return c == null ? info : info.fluentPut("coupon", voucher(c));
        });
        on("order/addCashSaveWithdraw.do", r -> {
            JSONObject u = r.user();
            failIf(r.d("amount") <= 0, "支付金额有误");
            // Records a card payment that is waiting, keyed by its serial number; sending the same
            // number again replaces the record.
            cashSaves.put(r.need("orderNum", "支付流水号为空"), new JSONObject().fluentPut("userId", u.get("userId"))
                    .fluentPut("amount", BigDecimal.valueOf(r.d("amount"))));
            return null;
        });
        on("order/doPayment.do", r -> {
            JSONObject u = r.user(), o = own(orders, "orderId", r.l("orderId", 0), u, "订单不存在");
            if ("1".equals(r.s("payType"))) {
                // payType 1 needs this user's recorded serial number and recharge=1. The record is
                // consumed before paying, so a serial number can be used only once.
                JSONObject save = cashSaves.get(r.s("orderNum"));
                failIf(save == null || save.getLongValue("userId") != u.getLongValue("userId"), "支付流水不存在");
                failIf(!"1".equals(r.s("recharge")), "银行卡支付未成功");
                cashSaves.remove(r.s("orderNum"));
                // the card pays money (the order's worth, 1 a ticket): yuanbao at the ticket rate
                credit(u, save.getBigDecimal("amount").multiply(cfg.getBigDecimal("yuanbaoPerTicket")), "银行卡充值");
            }
            pay(u, o);
            return null;
        });
        on("order/detaiList.do", r -> {
            // Defaults to status 2 (paid). Status 99 lists details in status 3 or 4 together.
            int status = r.i("status", 2);
            JSONArray out = new JSONArray();
            for (JSONObject d : r.page(mine(details, r, "createTime", d -> d.getIntValue("status") == status
                    || status == 99 && (d.getIntValue("status") == 3 || d.getIntValue("status") == 4)))) {
                out.add(detailRow(d));
            }
            return out;
        });
        on("order/getOdDetail.do", r -> pick(own(details, "detailId", r.l("detailId", 0), r.user(), "订单不存在"),
                "detailNo", "createTime", "totalPrice", "volumes"));
        on("order/doOrderRefund.do", r -> {
            JSONObject d = own(details, "detailId", r.l("detailId", 0), r.user(), "订单不存在");
            // Only a paid, unused detail (status 2) can be refunded. It moves to status 5, with
            // the refund stored at status 1.
            failIf(d.getIntValue("status") != 2, "该订单不能退款");
            refunds.add(new JSONObject().fluentPut("detailId", d.get("detailId")).fluentPut("status", 1)
                    .fluentPut("refundReason", r.need("reason", "请输入原因")));
            d.put("status", 5);
            return null;
        });
        on("order/getRefundDatail.do", r -> {
            JSONObject d = own(details, "detailId", r.l("detailId", 0), r.user(), "订单不存在");
            // The first refund recorded for the detail, whether seeded or created here.
            JSONObject f = find(refunds, "detailId", d.getLongValue("detailId"));
            failIf(f == null, "没有退款记录");
            return pick(f, "status", "refundReason");
        });
        on("getCoupons.do", r -> {
            JSONObject u = r.user();
            JSONArray out = new JSONArray();
            // A store of 0 means all of the user's usable coupons, whatever store they are for.
            for (JSONObject c : r.page(where(coupons, c -> usable(c, u, 0)))) {
                out.add(voucher(c));
            }
            return out;
        });
        on("getSellerCoupons.do", r -> {
            JSONObject u = r.user();
            long store = r.l("sellerId", 0);
            JSONArray out = new JSONArray();
            // With a seller id, that store's coupons and the universal ones are listed; with 0,
            // only the universal ones (storeId 0).
            for (JSONObject c : r.page(where(coupons, c -> usable(c, u, store) && (store != 0 || c.getLongValue("storeId") == 0)))) {
                out.add(voucher(c));
            }
            return out;
        });
        on("book/canbook.do", r -> {
            JSONArray out = new JSONArray();
            // Paid orders that have no booking yet and still have a detail in status 2.
            for (JSONObject o : r.page(mine(orders, r, "createTime", o -> o.getIntValue("status") == 2 && !booked(o.getLongValue("orderId"))
                    && where(details, d -> d.getLongValue("orderId") == o.getLongValue("orderId") && d.getIntValue("status") == 2).size() > 0))) {
                out.add(orderRow(o));
            }
            return out;
        });
        on("book/dobook.do", r -> {
            JSONObject u = r.user(), o = own(orders, "orderId", r.l("orderId", 0), u, "订单不存在");
            // The order must be paid and not booked yet, and at least one person is required.
            failIf(o.getIntValue("status") != 2, "订单未支付，不能预约");
            failIf(booked(o.getLongValue("orderId")), "该订单已预约");
            int people = r.i("peopleNum", 0);
            failIf(people < 1, "请选择人数");
            // The date and time are joined with one space and stored as text.
            String when = r.need("date", "请选择日期") + " " + r.need("time", "请选择时间");
            bookings.add(new JSONObject().fluentPut("bookId", nextId(bookings, "bookId")).fluentPut("userId", u.get("userId"))
                    .fluentPut("orderId", o.get("orderId")).fluentPut("name", r.need("name", "请输入姓名"))
                    .fluentPut("phone", r.need("phone", "请输入手机号")).fluentPut("require", r.s("require"))
                    .fluentPut("personNum", people).fluentPut("time", when).fluentPut("confirmed", false).fluentPut("status", 0));
            return null;
        });
        on("book/notconfirm.do", r -> {
            // status=1 lists confirmed bookings, and any other value lists unconfirmed ones; the
            // newest booking id comes first.
            boolean confirmed = r.i("status", 0) == 1;
            JSONArray out = new JSONArray();
            for (JSONObject b : r.page(mine(bookings, r, "bookId", b -> b.getBooleanValue("confirmed") == confirmed))) {
                // The order must still exist. Booked orders are paid, and deleteOrder.do only
                // removes unpaid ones.
                JSONObject g = prod(find(orders, "orderId", b.getLongValue("orderId")).getLongValue("prodId"));
                out.add(pick(b, "bookId", "name", "personNum", "time", "status").fluentPut("type", 0)
                        .fluentPut("title", g.get("prodName")).fluentPut("imageUrl", img(g.getString("img"))));
            }
            return new JSONObject().fluentPut("bookList", out);
        });
        on("book/notconfirm/cancel.do", r -> {
            JSONObject b = own(bookings, "bookId", r.l("bookId", 0), r.user(), "预约不存在");
            // Only unconfirmed bookings can be cancelled, and cancelling removes the booking.
            failIf(b.getBooleanValue("confirmed"), "商家已确认的预约不能取消");
            bookings.remove(b);
            return null;
        });
    }

    // ---------------------------------------------------------------- purse, points, sign-in, tasks

    /** 0 can join, 1 being checked, 2 done, 3 failed. */
    private int taskStatus(JSONObject u, JSONObject t) {
        for (JSONObject ut : all(userTasks)) {
            // With no user (not logged in), every task reads as 0. Otherwise the first matching
            // user-task record gives the status.
            if (u != null && ut.getLongValue("userId") == u.getLongValue("userId")
                    && ut.getLongValue("taskId") == t.getLongValue("taskId")) {
                return ut.getIntValue("status");
            }
        }
        return 0;
    }

    /** Marks a new-user task done the first time its action happens, and pays its reward. */
    private void taskDone(JSONObject u, String projectId) {
        for (JSONObject t : all(tasks)) {
            // Covers every task with this projectId the user has not joined. Once recorded as
            // done, later calls find status 2 and pay nothing.
            if (projectId.equals(t.getString("projectId")) && taskStatus(u, t) == 0) {
                userTasks.add(new JSONObject().fluentPut("userId", u.get("userId")).fluentPut("taskId", t.get("taskId"))
                        .fluentPut("status", 2));
                credit(u, t.getBigDecimal("fulfilReward"), "任务奖励：" + t.getString("taskName"));
            }
        }
    }

    private void routePurse() {
        on("signIn.do", r -> {
            JSONObject u = r.user();
            // Once per calendar day, as given by the server's default time zone.
            failIf(today(0).equals(u.getString("signDay")), "您今天已经签到过了，明天再来吧");
            u.put("signDay", today(0));
            credit(u, cfg.getBigDecimal("signReward"), "每日签到");
            return pick(u, "balance");
        });
        on("getUserPurse.do", r -> {
            JSONObject u = r.user();
            return new JSONObject().fluentPut("balance", balance(u))
                    .fluentPut("vipTickets", String.valueOf(where(coupons, c -> usable(c, u, 0)).size()));
        });
        on("getPointsList.do", r -> {
            // Defaults to status 2 (earned); 1 lists spending, as credit() records them.
            int status = r.i("status", 2);
            JSONArray out = new JSONArray();
            for (JSONObject p : r.page(mine(points, r, "creatTime", p -> p.getIntValue("status") == status))) {
                out.add(pick(p, "businessName", "amount", "creatTime"));
            }
            return out;
        });
        on("task/getHomeTask.do", r -> {
            JSONObject u = r.optUser();
            // A type below 0 means every type. Without a login, only status 0 lists tasks, since
            // taskStatus gives 0 for all.
            int status = r.i("status", 0), type = r.i("type", -1);
            JSONArray out = new JSONArray();
            for (JSONObject t : r.page(where(tasks, t -> taskStatus(u, t) == status && (type < 0 || t.getIntValue("type") == type)))) {
                out.add(pick(t, "taskId", "taskName", "type", "fulfilReward", "time", "projectId", "projectUrl"));
            }
            return out;
        });
    }
}
