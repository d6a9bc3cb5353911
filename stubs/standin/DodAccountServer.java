/*
 * Stand-in for the login SDK's account server (a sign-in service): the /dod part of StandInServer. Accounts live
 * in memory. It serves the config, a captcha page whose ticket it checks, SMS codes (kept for the phone to read:
 * smsCode), mobile-code, guest, one-key and password logins, register, password reset, phone binding, real-name
 * checks, online time (unverified users get a trial time, setTrialSeconds), events, roles and pay (unpaid unless a
 * test marks the order paid: markPaid), and plain agreement and customer service pages.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public final class DodAccountServer {
    /** The login SDK's current version, sent with the config. */
    private static final String SDK_VERSION = "2.0.0";
    private static final int SMS_WAIT_SECONDS = 60;
    private static final long CODE_LIFE_MS = 5 * 60 * 1000;
    private static final Random RANDOM = new Random();

    private static final Map<String, Account> byAccount = new HashMap<>();
    private static final Map<String, Account> byPhone = new HashMap<>();
    private static final Map<String, Account> byDevice = new HashMap<>();
    private static final Map<String, Account> byToken = new HashMap<>();
    private static final Map<String, Sms> smsByPhone = new HashMap<>();
    private static final Map<String, String> captchaAnswers = new HashMap<>();
    private static final Map<String, String> tickets = new HashMap<>();
    private static final Set<String> paidOrders = new HashSet<>();
    private static final List<String> events = new ArrayList<>();
    private static int nextUin = 100001;
    private static int trialSeconds = 3600;
    private static boolean loginFlash = true, loginMobile = true, loginGuest = true;

    private static final class Account {
        String uin = String.valueOf(nextUin++);
        String account;
        String phone = "";
        String password = "";
        boolean guest;
        int realNameState;
        String certificName = "";
        LocalDate birthday;
        long createdAt = System.currentTimeMillis();
    }

    private static final class Sms {
        String code;
        long sentAt;
    }

    private DodAccountServer() {
    }

    // ---- what a test does in place of a person ----

    /** The last SMS code sent to the phone (what its owner reads), or null. */
    public static synchronized String smsCode(String phone) {
        Sms sms = smsByPhone.get(phone);
        return sms == null ? null : sms.code;
    }

    /** What the captcha page hands to the app once a person has solved it: ret 0, a fresh ticket, randstr. */
    public static synchronized String captchaPass() {
        String id = newCaptcha();
        return solveCaptcha(id, captchaAnswers.get(id)).toString();
    }

    /** Seconds of play that a user without real-name has from the account's creation on. */
    public static synchronized void setTrialSeconds(int seconds) {
        trialSeconds = seconds;
    }

    public static synchronized void setLoginTypes(boolean flash, boolean mobile, boolean guest) {
        loginFlash = flash;
        loginMobile = mobile;
        loginGuest = guest;
    }

    /** Marks the order with this extra_info as paid (what the payment channel tells the server). */
    public static synchronized void markPaid(String extraInfo) {
        paidOrders.add(extraInfo);
    }

    public static synchronized List<String> events() {
        return new ArrayList<>(events);
    }

    static void register(HttpServer server) {
        server.createContext("/dod/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring("/dod/".length());
            Map<String, String> p = StandInServer.params(exchange);
            try {
                if (path.equals("captcha") || path.equals("agreement") || path.equals("privacy") || path.equals("kefu")) {
                    StandInServer.reply(exchange, 200, "text/html", page(path));
                    return;
                }
                JSONObject answer;
                synchronized (DodAccountServer.class) {
                    answer = handle(path, p, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/dod/");
                }
                StandInServer.reply(exchange, answer == null ? 404 : 200, "application/json",
                        answer == null ? "{\"code\":404,\"msg\":\"no such action\"}" : answer.toString());
            } catch (JSONException e) {
                StandInServer.reply(exchange, 500, "application/json", "{\"code\":500,\"msg\":\"" + e.getMessage() + "\"}");
            }
        });
    }

    private static JSONObject handle(String path, Map<String, String> p, String base) throws JSONException {
        Account user = byToken.get(p.getOrDefault("token", ""));
        switch (path) {
            case "init":
                if (p.getOrDefault("app_id", "").isEmpty()) {
                    return refuse(1, "缺少应用编号");
                }
                return ok("", new JSONObject().put("version", SDK_VERSION)
                        .put("login_flash", loginFlash).put("login_mobile", loginMobile).put("login_guest", loginGuest)
                        .put("url", base + "captcha").put("kefu_url", base + "kefu")
                        .put("user_agreement_url", base + "agreement").put("privacy_policy_url", base + "privacy")
                        .put("nppa_real_name", 1));
            case "captcha/check":
                String expected = captchaAnswers.remove(p.getOrDefault("id", ""));
                if (expected == null || !expected.equals(p.get("answer"))) {
                    return refuse(1, "验证失败，请刷新后重试");
                }
                return ok("", solveCaptcha(p.get("id"), expected));
            case "sms/send":
                return sendSms(p);
            case "login/mobile":
                if (!checkCode(p.get("phone"), p.get("code"))) {
                    return refuse(2, "验证码错误或已过期");
                }
                return login(phoneAccount(p.get("phone")), "登录成功");
            case "login/flash":
                String phone;
                try {
                    phone = new String(Base64.getDecoder().decode(p.getOrDefault("flash_token", "")), StandardCharsets.UTF_8);
                } catch (IllegalArgumentException e) {
                    phone = "";
                }
                if (!validPhone(phone)) {
                    return refuse(3, "一键登录失败，请使用其他方式登录");
                }
                return login(phoneAccount(phone), "登录成功");
            case "login/guest":
                String device = p.getOrDefault("device_id", "");
                if (device.isEmpty()) {
                    return refuse(4, "无法识别设备");
                }
                Account guest = byDevice.get(device);
                if (guest == null) {
                    guest = new Account();
                    guest.guest = true;
                    guest.account = "guest" + guest.uin;
                    byAccount.put(guest.account, guest);
                    byDevice.put(device, guest);
                }
                return login(guest, "游客登录成功");
            case "register":
                if (byPhone.containsKey(p.get("phone"))) {
                    return refuse(5, "该手机号已注册");
                }
                if (p.getOrDefault("password", "").length() < 6) {
                    return refuse(6, "密码至少6位");
                }
                if (!checkCode(p.get("phone"), p.get("code"))) {
                    return refuse(2, "验证码错误或已过期");
                }
                Account registered = phoneAccount(p.get("phone"));
                registered.password = p.get("password");
                return login(registered, "注册成功");
            case "login/password":
                Account named = byAccount.get(p.getOrDefault("account", ""));
                if (named == null) {
                    named = byPhone.get(p.getOrDefault("account", ""));
                }
                if (named == null || named.password.isEmpty() || !named.password.equals(p.get("password"))) {
                    return refuse(7, "账号或密码错误");
                }
                return login(named, "登录成功");
            case "password/reset":
                Account owner = byPhone.get(p.getOrDefault("phone", ""));
                if (owner == null) {
                    return refuse(8, "该手机号未注册");
                }
                if (p.getOrDefault("password", "").length() < 6) {
                    return refuse(6, "密码至少6位");
                }
                if (!checkCode(p.get("phone"), p.get("code"))) {
                    return refuse(2, "验证码错误或已过期");
                }
                owner.password = p.get("password");
                return ok("密码已重置", new JSONObject());
            case "bind":
                if (user == null) {
                    return refuse(9, "请先登录");
                }
                if (byPhone.containsKey(p.get("phone"))) {
                    return refuse(10, "该手机号已绑定其他账号");
                }
                if (!checkCode(p.get("phone"), p.get("code"))) {
                    return refuse(2, "验证码错误或已过期");
                }
                user.phone = p.get("phone");
                byPhone.put(user.phone, user);
                return ok("绑定成功", userJson(user, p.get("token")));
            case "realname":
                if (user == null) {
                    return refuse(9, "请先登录");
                }
                if (!p.getOrDefault("name", "").matches("[\\u4e00-\\u9fa5·]{2,20}")) {
                    return refuse(11, "请输入真实姓名");
                }
                LocalDate birthday = birthday(p.getOrDefault("id_number", ""));
                if (birthday == null) {
                    return refuse(12, "身份证号码有误");
                }
                user.realNameState = 1;
                user.certificName = p.get("name");
                user.birthday = birthday;
                return ok("实名认证成功", timeJson(user, userJson(user, p.get("token"))));
            case "realname/state":
                if (user == null) {
                    return refuse(9, "请先登录");
                }
                return ok(user.realNameState == 1 ? "已实名" : "未实名", userJson(user, p.get("token")));
            case "online":
                if (user == null) {
                    return refuse(9, "请先登录");
                }
                return ok("", timeJson(user, new JSONObject()));
            case "event":
                events.add(p.getOrDefault("event", ""));
                return ok("", new JSONObject());
            case "role":
                if (user == null) {
                    return refuse(9, "请先登录");
                }
                events.add("role:" + p.get("role_id") + ":" + p.get("role_name") + ":" + p.get("area_name"));
                return ok("", new JSONObject());
            case "pay":
                if (user == null) {
                    return refuse(9, "请先登录");
                }
                JSONObject order = new JSONObject(p.getOrDefault("order", "{}"));
                String extra = order.optString("extra_info");
                if (extra.isEmpty() || order.optDouble("price", 0) <= 0) {
                    return refuse(13, "订单信息有误");
                }
                boolean paid = paidOrders.contains(extra);
                return ok(paid ? "支付成功" : "订单未支付", new JSONObject().put("paid", paid).put("extra_info", extra));
            default:
                return null;
        }
    }

    private static JSONObject ok(String msg, JSONObject data) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", msg).put("data", data);
    }

    private static JSONObject refuse(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static JSONObject login(Account account, String msg) throws JSONException {
        String token = UUID.randomUUID().toString();
        byToken.put(token, account);
        return ok(msg, userJson(account, token));
    }

    private static JSONObject userJson(Account a, String token) throws JSONException {
        return new JSONObject().put("uin", a.uin).put("token", token).put("account", a.account).put("phone", a.phone)
                .put("guest", a.guest).put("real_name_state", a.realNameState).put("certific_name", a.certificName)
                .put("need_set_real", a.realNameState == 0 && timeLeft(a) == 0);
    }

    /**
     * Seconds left (-1: no limit). Without real-name: the trial time. Minors: only Friday to Sunday
     * from 20:00 to 21:00. Adults: no limit.
     */
    private static int timeLeft(Account a) {
        if (a.realNameState == 0) {
            return (int) Math.max(0, trialSeconds - (System.currentTimeMillis() - a.createdAt) / 1000);
        }
        LocalDateTime now = LocalDateTime.now();
        if (!a.birthday.plusYears(18).isAfter(now.toLocalDate())) {
            return -1;
        }
        return inPlayHour(now) ? (int) ChronoUnit.SECONDS.between(now, now.withHour(21).withMinute(0).withSecond(0)) : 0;
    }

    private static boolean inPlayHour(LocalDateTime now) {
        DayOfWeek day = now.getDayOfWeek();
        return (day == DayOfWeek.FRIDAY || day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY) && now.getHour() == 20;
    }

    private static JSONObject timeJson(Account a, JSONObject into) throws JSONException {
        boolean minor = a.realNameState == 1 && a.birthday.plusYears(18).isAfter(LocalDate.now());
        return into.put("time_left", timeLeft(a)).put("need_set_real", a.realNameState == 0 && timeLeft(a) == 0)
                .put("in_not_login_time", minor && !inPlayHour(LocalDateTime.now()));
    }

    private static Account phoneAccount(String phone) {
        Account a = byPhone.get(phone);
        if (a == null) {
            a = new Account();
            a.account = phone;
            a.phone = phone;
            byPhone.put(phone, a);
            byAccount.put(phone, a);
        }
        return a;
    }

    private static boolean validPhone(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    private static JSONObject sendSms(Map<String, String> p) throws JSONException {
        String phone = p.getOrDefault("phone", "");
        if (!validPhone(phone)) {
            return refuse(20, "手机号格式不正确");
        }
        String randstr = tickets.remove(p.getOrDefault("ticket", ""));
        if (randstr == null || !randstr.equals(p.get("randstr"))) {
            return refuse(21, "请先完成安全验证");
        }
        Sms last = smsByPhone.get(phone);
        long now = System.currentTimeMillis();
        if (last != null && now - last.sentAt < SMS_WAIT_SECONDS * 1000L) {
            long wait = SMS_WAIT_SECONDS - (now - last.sentAt) / 1000;
            return new JSONObject().put("code", 22).put("msg", "请" + wait + "秒后再试").put("data", new JSONObject().put("wait", wait));
        }
        Sms sms = new Sms();
        sms.code = String.format("%06d", RANDOM.nextInt(1000000));
        sms.sentAt = now;
        smsByPhone.put(phone, sms);
        return ok("验证码已发送", new JSONObject().put("wait", SMS_WAIT_SECONDS));
    }

    /** A code is good once, for five minutes after it was sent. */
    private static boolean checkCode(String phone, String code) {
        Sms sms = smsByPhone.get(phone);
        if (sms == null || !sms.code.equals(code) || System.currentTimeMillis() - sms.sentAt > CODE_LIFE_MS) {
            return false;
        }
        sms.code = "used";
        return true;
    }

    private static String newCaptcha() {
        String id = UUID.randomUUID().toString();
        captchaAnswers.put(id, String.valueOf(1000 + RANDOM.nextInt(9000)));
        return id;
    }

    private static JSONObject solveCaptcha(String id, String answer) {
        captchaAnswers.remove(id);
        String ticket = UUID.randomUUID().toString();
        String randstr = Integer.toHexString(RANDOM.nextInt());
        tickets.put(ticket, randstr);
        try {
            return new JSONObject().put("ret", 0).put("ticket", ticket).put("randstr", randstr);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An 18-character ID number: a real birth date in places 7-14 and the ISO 7064 check character last. */
    private static LocalDate birthday(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return null;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
            return null;
        }
        try {
            LocalDate birthday = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birthday.isAfter(LocalDate.now()) || birthday.getYear() < 1900 ? null : birthday;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String page(String path) {
        String title;
        String body;
        switch (path) {
            case "captcha": {
                String id;
                String question;
                synchronized (DodAccountServer.class) {
                    id = newCaptcha();
                    question = captchaAnswers.get(id);
                }
                title = "安全验证";
                body = "<p>请输入下面的数字：<b>" + question + "</b></p><input id=\"a\" inputmode=\"numeric\">"
                        + "<button onclick=\"go()\">验证</button> <button onclick=\"jsBridge.getData('{&quot;ret&quot;:2}')\">取消</button>"
                        + "<p id=\"e\"></p><script>function go(){var x=new XMLHttpRequest();x.open('POST','/dod/captcha/check');"
                        + "x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');x.onload=function(){"
                        + "var r=JSON.parse(x.responseText);if(r.code==0){jsBridge.getData(JSON.stringify(r.data));}"
                        + "else{document.getElementById('e').textContent=r.msg;}};"
                        + "x.send('id=" + id + "&answer='+encodeURIComponent(document.getElementById('a').value));}</script>";
                break;
            }
            case "agreement":
                title = "用户协议";
                body = "<p>使用本游戏的账号服务，即表示你同意遵守本协议。</p>";
                break;
            case "privacy":
                title = "隐私政策";
                body = "<p>我们只为登录、防沉迷和支付收集必要的信息。</p>";
                break;
            default:
                title = "联系客服";
                body = "<p>遇到问题？请发送邮件至客服邮箱，我们会尽快回复。</p>";
                break;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }
}
