/*
 * Users are loaded once and kept in memory, keyed by CUST_NO. The password, fingerprint and
 * gesture logins each end in login(), which resets the failure counts and replaces the session
 * with one holding the user and device. The other handlers reach that session through user() and
 * fail with code 005 without it. SMS codes are held by CHK_ID, and each mobile can be sent one at
 * most every 60 seconds.
 */
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Gateway stand-in: the login endpoints. Users, passwords, accounts and pending login steps come
 * from data/login_users.json and change as the app uses them (password changes, gestures,
 * fingerprint codes, bound devices), for the life of the server. Passwords, gestures and account
 * passwords arrive SM2-encrypted in the app's padded form and are decrypted and compared. Image and
 * SMS codes are issued here: the image code is drawn on the PNG (the last one also kept in
 * {@link #lastImageCode}, what the user reads), SMS codes go to {@link #SMS_OUTBOX} by mobile, the
 * phone's side.
 */
public class LoginEndpoints {
    /** Last SMS code sent to each mobile. */
    public static final Map<String, String> SMS_OUTBOX = new ConcurrentHashMap<>();
    /** Last image code drawn. */
    public static volatile String lastImageCode;
    static final String TIMEOUT = "005";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** One customer user, as loaded and as changed since. */
    static class User {
        JsonObject data;
        JsonObject info;
        int failures;
        int gestureFailures;
        final Map<String, String> fingerCodes = new HashMap<>();
        final Map<String, String> gestures = new HashMap<>();
        final java.util.Set<String> devices = new java.util.HashSet<>();

        String get(String key) {
            JsonElement e = data.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        String info(String key) {
            JsonElement e = info.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }
    }

    /** An issued SMS code. */
    static class Sms {
        String mobile;
        String code;
        long expires;
        int tries;
    }

    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, Sms> sms = new ConcurrentHashMap<>();
    private final Map<String, Long> lastSent = new ConcurrentHashMap<>();
    /** Latest CHK_ID by mobile, for a check that names the mobile (CUST_NO) instead of CHK_ID. */
    private final Map<String, String> latest = new ConcurrentHashMap<>();

    static void register(GatewayServer server) {
        new LoginEndpoints(server.getDataDir()).registerAll(server);
    }

    LoginEndpoints(File dataDir) {
        try {
            String text = new String(Files.readAllBytes(new File(dataDir, "login_users.json").toPath()), StandardCharsets.UTF_8);
            for (JsonElement e : JsonParser.parseString(text).getAsJsonObject().getAsJsonArray("users")) {
                User u = new User();
                u.data = e.getAsJsonObject();
                u.info = u.data.getAsJsonObject("info");
                users.put(u.info("CUST_NO"), u);
            }
        } catch (Exception e) {
            throw new IllegalStateException("login_users.json: " + e, e);
        }
    }

    private void registerAll(GatewayServer s) {
        s.registerRaw("common/imageCode.do", this::imageCode);
        s.register("loginEm/custMobileLoginByPwd.do", this::loginByPwd);
        s.register("login/getCustUkeyInfo.do", this::ukeyInfo);
        s.register("loginEm/loginByFinger.do", this::loginByFinger);
        s.register("loginEm/loginByGesture.do", this::loginByGesture);
        s.register("install/openFinger.do", this::openFinger);
        s.register("install/closeQuickLoginWay.do", this::closeQuickLogin);
        s.register("install/loginSetGesture.do", this::setGesture);
        s.register("login/quickLog.do", r -> {
            user(r).info.addProperty("OPEN_OTHER_LOGIN", "N");
            return new JsonObject();
        });
        s.register("loginEm/firstRepwd.do", this::changePwd);
        s.register("login/setTranPwd.do", this::setTransPwd);
        s.register("user/smsCodeSend.do", r -> {
            User u = user(r);
            if (!u.info("USER_MOBILE").equals(r.param("CUST_MOBILE"))) {
                throw new GatewayException("SMS001", "手机号与预留手机号不一致");
            }
            return sendSms(u.info("USER_MOBILE"));
        });
        s.register("common/smsCodeSend.do", r -> sendSms(user(r).info("USER_MOBILE")));
        s.register("common/smsCodeSendParam.do", r -> {
            user(r);
            String mobile = r.param("MOBILE");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                throw new GatewayException("SMS002", "手机号码格式错误");
            }
            return sendSms(mobile);
        });
        s.register("loginEm/deviceBind.do", this::deviceBind);
        s.register("common/smsCodeCert.do", r -> {
            user(r);
            checkSms(r);
            r.session.attributes.put("riskVerified", Boolean.TRUE);
            return new JsonObject();
        });
        s.register("common/riskControlVerifyCommon.do", r -> {
            User u = user(r);
            if (!Boolean.TRUE.equals(r.session.attributes.get("riskVerified"))) {
                throw new GatewayException("RISK01", "风险验证未通过");
            }
            u.info.addProperty("RISK_STATUS", "0");
            return info(u, (String) r.session.attributes.get("device"));
        });
        s.register("login/queryAcctList.do", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement a : accounts(user(r))) {
                JsonObject o = new JsonObject();
                o.add("ACCT_NO", a.getAsJsonObject().get("ACCT_NO"));
                o.add("ACCT_SHOW", a.getAsJsonObject().get("ACCT_SHOW"));
                list.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("LIST", list);
            return out;
        });
        s.register("login/checkAcctPwd.do", this::checkAcctPwd);
        s.register("login/loginOutNet.do", r -> {
            r.session.attributes.clear();
            return new JsonObject();
        });
        s.register("workEm/MsgNumQry.do", r -> object(user(r).data, "matters"));
        s.register("recon/priseChkIsComp.do", r -> object(user(r).data, "reconciliation"));
    }

    // ---- sessions and users

    private User user(GatewayServer.Request r) throws GatewayException {
        Object custNo = r.session.attributes.get("user");
        if (custNo == null) {
            throw new GatewayException(TIMEOUT, "会话已超时，请重新登录");
        }
        return users.get((String) custNo);
    }

    /** The user named by login name (or customer number) and user number. */
    private User find(String name, String userNo) throws GatewayException {
        for (User u : users.values()) {
            if ((u.get("LOGIN_NAME").equals(name) || u.info("CUST_NO").equals(name)) && u.info("USER_NO").equals(userNo)) {
                return u;
            }
        }
        throw new GatewayException("LGN001", "客户号或用户编号不存在");
    }

    /** The user info answered at login: steps already done on this device are no longer pending. */
    private JsonObject info(User u, String device) {
        JsonObject info = u.info.deepCopy();
        info.addProperty("IS_BIND_DEVICE", "Y".equals(u.info("IS_BIND_DEVICE")) && !u.devices.contains(device) ? "Y" : "N");
        info.addProperty("LOGINBYGS", device != null && u.gestures.containsKey(device) ? "Y" : "N");
        return info;
    }

    private JsonObject login(GatewayServer.Request r, User u) {
        u.failures = 0;
        u.gestureFailures = 0;
        r.session.attributes.clear();
        r.session.attributes.put("user", u.info("CUST_NO"));
        String device = r.param("LGN_CLIENT_ID");
        if (device != null) {
            r.session.attributes.put("device", device);
        }
        return info(u, device);
    }

    private static JsonArray accounts(User u) {
        return u.data.has("accounts") ? u.data.getAsJsonArray("accounts") : new JsonArray();
    }

    private static JsonObject object(JsonObject data, String key) {
        return data.has(key) ? data.getAsJsonObject(key).deepCopy() : new JsonObject();
    }

    /** Decrypts the app's padded SM2 form: two hex digits of length, the text, zero padding. */
    static String decryptPadded(String hex) throws GatewayException {
        try {
            String plain = GatewayCrypto.sm2Decrypt(hex);
            int len = Integer.parseInt(plain.substring(0, 2), 16);
            return plain.substring(2, 2 + len);
        } catch (Exception e) {
            throw new GatewayException("LGN004", "密码格式错误");
        }
    }

    // ---- logins

    private byte[] imageCode(GatewayServer.Request r) throws GatewayException {
        String code = String.valueOf(1000 + RANDOM.nextInt(9000));
        synchronized (LoginEndpoints.class) {
            r.session.attributes.put("imageCode", code);
            lastImageCode = code;
        }
        try {
            BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 80, 30);
            g.setColor(Color.DARK_GRAY);
            g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 20));
            g.drawString(code, 14, 22);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new GatewayException("IMG001", "验证码生成失败");
        }
    }

    private JsonObject loginByPwd(GatewayServer.Request r) throws GatewayException {
        User u = find(r.param("CUST_LGN_NAME"), r.param("USER_ID"));
        if (u.failures >= 5) {
            throw new GatewayException("222", "登录密码错误次数过多，账户已锁定");
        }
        if (u.failures >= 2) {
            Object expected = r.session.attributes.remove("imageCode");
            if (expected == null || !expected.toString().equalsIgnoreCase(r.param("IMAGE_CODE"))) {
                throw new GatewayException("111", "请输入正确的图形验证码");
            }
        }
        if (!decryptPadded(r.param("LOGIN_USER_PWD")).equals(u.get("PASSWORD"))) {
            u.failures++;
            if (u.failures >= 5) {
                throw new GatewayException("222", "登录密码错误次数过多，账户已锁定");
            }
            String left = "登录密码错误，您还可以尝试" + (5 - u.failures) + "次";
            throw u.failures >= 2 ? new GatewayException("111", left + "，请输入图形验证码")
                    : new GatewayException("LGN003", left);
        }
        return login(r, u);
    }

    private JsonObject ukeyInfo(GatewayServer.Request r) throws GatewayException {
        for (User u : users.values()) {
            if (u.get("UKEY_ID") != null && u.get("UKEY_ID").equals(r.param("UKEY_ID"))) {
                JsonObject o = new JsonObject();
                o.addProperty("CUST_NO", u.info("CUST_NO"));
                o.addProperty("USER_NO", u.info("USER_NO"));
                o.addProperty("USER_MOBLE", u.info("USER_MOBILE"));
                return o;
            }
        }
        throw new GatewayException("UK001", "该UKey未绑定客户");
    }

    private JsonObject loginByFinger(GatewayServer.Request r) throws GatewayException {
        User u = find(r.param("CUST_LGN_NAME"), r.param("USER_ID"));
        String device = r.param("LGN_CLIENT_ID");
        String auth = u.fingerCodes.get(device);
        if (auth == null) {
            throw new GatewayException("222", "本设备未开通指纹登录，请使用密码登录");
        }
        String expected = md5(r.param("CUST_LGN_NAME") + r.param("USER_ID") + device + auth);
        if (!expected.equalsIgnoreCase(r.param("SAFE_CODE"))) {
            throw new GatewayException("111", "指纹登录验证失败，请使用密码登录");
        }
        return login(r, u);
    }

    private JsonObject loginByGesture(GatewayServer.Request r) throws GatewayException {
        User u = find(r.param("CUST_LGN_NAME"), r.param("USER_ID"));
        String saved = u.gestures.get(r.param("LGN_CLIENT_ID"));
        if (saved == null) {
            throw new GatewayException("999", "本设备未设置手势密码，请使用密码登录");
        }
        if (!saved.equals(decryptPadded(r.param("LGN_PWD")))) {
            if (++u.gestureFailures >= 5) {
                u.gestures.remove(r.param("LGN_CLIENT_ID"));
                throw new GatewayException("222", "手势密码错误次数过多，已关闭手势登录");
            }
            throw new GatewayException("GS002", "手势密码错误，您还可以尝试" + (5 - u.gestureFailures) + "次");
        }
        return login(r, u);
    }

    private JsonObject openFinger(GatewayServer.Request r) throws GatewayException {
        User u = user(r);
        String device = r.param("DEVICE_ID");
        if (device == null || device.isEmpty()) {
            throw new GatewayException("FG001", "设备号为空");
        }
        String auth = new BigInteger(128, RANDOM).toString(16);
        u.fingerCodes.put(device, auth);
        JsonObject o = new JsonObject();
        o.addProperty("AUTH_PWD", auth);
        return o;
    }

    private JsonObject closeQuickLogin(GatewayServer.Request r) throws GatewayException {
        User u = users.get(String.valueOf(r.param("CUST_NO_NONE")));
        if (u == null) {
            throw new GatewayException("LGN001", "客户不存在");
        }
        (("GS".equals(r.param("AUTH_WAY"))) ? u.gestures : u.fingerCodes).clear();
        return new JsonObject();
    }

    private JsonObject setGesture(GatewayServer.Request r) throws GatewayException {
        User u = user(r);
        String device = r.param("DEVICE_ID");
        if (r.param("AUTH_CLOSE_REASON") != null) {
            if (device == null) {
                device = (String) r.session.attributes.get("device");
            }
            u.gestures.remove(device);
            return new JsonObject();
        }
        String pattern = decryptPadded(r.param("LGN_PWD"));
        if (!pattern.matches("[0-8]{5,9}") || pattern.chars().distinct().count() != pattern.length()) {
            throw new GatewayException("GS001", "手势密码至少连接5个点");
        }
        u.gestures.put(device, pattern);
        u.gestureFailures = 0;
        return new JsonObject();
    }

    // ---- passwords

    private JsonObject changePwd(GatewayServer.Request r) throws GatewayException {
        User u = user(r);
        String pwd = decryptPadded(r.param("LGN_PWD"));
        if (!pwd.matches("(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{6,18}")) {
            throw new GatewayException("PWD001", "登录密码须为6-18位字母和数字的组合");
        }
        if (pwd.equals(u.get("PASSWORD"))) {
            throw new GatewayException("PWD002", "新密码不能与原密码相同");
        }
        u.data.addProperty("PASSWORD", pwd);
        u.info.addProperty("IS_UPD_PWD", "N");
        return new JsonObject();
    }

    private JsonObject setTransPwd(GatewayServer.Request r) throws GatewayException {
        User u = user(r);
        String pwd = decryptPadded(r.param("TRANS_PWD"));
        if (!pwd.equals(decryptPadded(r.param("RE_TRANS_PWD")))) {
            throw new GatewayException("TPW001", "两次输入的交易密码不一致");
        }
        if (!pwd.matches("\\d{6}")) {
            throw new GatewayException("TPW002", "交易密码须为6位数字");
        }
        u.data.addProperty("TRANS_PWD", pwd);
        u.info.addProperty("FIRST_LGN_FLAG", "N");
        return new JsonObject();
    }

    private JsonObject checkAcctPwd(GatewayServer.Request r) throws GatewayException {
        User u = user(r);
        for (JsonElement e : accounts(u)) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("ACCT_NO").getAsString().equals(r.param("ACCT_NO"))) {
                if (!a.get("ACCT_PWD").getAsString().equals(decryptPadded(r.param("ACCT_PWD")))) {
                    throw new GatewayException("ACC002", "账户密码错误");
                }
                u.info.addProperty("CHECK_CUST_INFO", "N");
                return new JsonObject();
            }
        }
        throw new GatewayException("ACC001", "账户不存在");
    }

    // ---- SMS codes and device binding

    private JsonObject sendSms(String mobile) throws GatewayException {
        if (mobile == null || mobile.isEmpty()) {
            throw new GatewayException("SMS001", "未预留手机号");
        }
        Long last = lastSent.get(mobile);
        if (last != null && System.currentTimeMillis() - last < 60000) {
            throw new GatewayException("SMS003", "验证码发送过于频繁，请稍后再试");
        }
        Sms s = new Sms();
        s.mobile = mobile;
        s.code = String.valueOf(100000 + RANDOM.nextInt(900000));
        s.expires = System.currentTimeMillis() + 300000;
        String chkId = UUID.randomUUID().toString().replace("-", "");
        sms.put(chkId, s);
        lastSent.put(mobile, System.currentTimeMillis());
        latest.put(mobile, chkId);
        SMS_OUTBOX.put(mobile, s.code);
        JsonObject o = new JsonObject();
        o.addProperty("CHK_ID", chkId);
        o.addProperty("SESS_SMS_GENE_VALID_TIME", "300");
        return o;
    }

    /**
     * Checks the code of CHK_ID (or of the last one sent to the mobile in CUST_NO); a code is good
     * once, for 5 minutes and 3 tries. Returns its mobile.
     */
    private String checkSms(GatewayServer.Request r) throws GatewayException {
        String chkId = r.param("CHK_ID") != null ? r.param("CHK_ID")
                : r.param("CUST_NO") == null ? null : latest.get(r.param("CUST_NO"));
        Sms s = chkId == null ? null : sms.get(chkId);
        if (s == null) {
            throw new GatewayException("SMS004", "请先获取短信验证码");
        }
        if (System.currentTimeMillis() > s.expires || s.tries >= 3) {
            sms.remove(chkId);
            throw new GatewayException("SMS005", "验证码已失效，请重新获取");
        }
        if (!s.code.equals(r.param("SMS_CODE"))) {
            s.tries++;
            throw new GatewayException("SMS006", "短信验证码错误");
        }
        sms.remove(chkId);
        return s.mobile;
    }

    private JsonObject deviceBind(GatewayServer.Request r) throws GatewayException {
        User u = user(r);
        String mobile = checkSms(r);
        if ("Y".equals(u.info("IS_CUST_MOBILE"))) {
            u.info.addProperty("USER_MOBILE", mobile);
            u.info.addProperty("IS_CUST_MOBILE", "N");
        }
        if (r.param("DEVICE_ID") != null) {
            u.devices.add(r.param("DEVICE_ID"));
        }
        u.info.addProperty("REPEAT_BIND_DEVICE", "N");
        return new JsonObject();
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
