// Stand-in for the account server (passport.example) and the WeChat and carrier services behind
// it: the login SDK's JSON posts answered {code, message, data} from this server's own state: the
// SMS and picture codes it issued per phone, the accounts it created, the tokens it gave and the
// accounts each device (tk) logged in. A WeChat auth code is "<open id>.<nonce>" (see the WeChat
// stand-in); a one-tap login trusts the SIM number in its login_param.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

import standin.StandInServer.Refused;

public class AccountEndpoints implements StandInServer.Endpoints {

    public static final String HOST = "passport.example";
    private static final long CODE_LIFETIME_MS = 5 * 60 * 1000;
    private static final int CODE_TRIES = 5;
    private static final int PASSWORD_TRIES = 5;

    /**
     * SMS codes a phone gets before each further one needs a picture captcha (40171).
     */
    public volatile int freeSmsPerPhone = 3;

    private final SecureRandom random = new SecureRandom();
    private final AtomicLong memberIds = new AtomicLong(10000);
    private final AtomicInteger sendIds = new AtomicInteger();
    private final AtomicInteger pictureIds = new AtomicInteger();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, Sms> sms = new ConcurrentHashMap<>();
    private final Map<String, Integer> smsSincePicture = new ConcurrentHashMap<>();
    private final Map<Integer, String[]> pictures = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
    private final Set<String> usedWechatCodes = ConcurrentHashMap.newKeySet();

    static class Account {
        final String memberId;
        String phone;
        String password;
        String openId;
        String nickname;
        String wechatNickname;
        String device;
        int wrongPasswords;

        Account(String memberId, String nickname) {
            this.memberId = memberId;
            this.nickname = nickname;
        }
    }

    static class Sms {
        final int id;
        final String code;
        final long expires;
        int tries;

        Sms(int id, String code, long expires) {
            this.id = id;
            this.code = code;
            this.expires = expires;
        }
    }

    @Override
    public void register(StandInServer server) {
        server.on(HOST, "/", this::answer);
    }

    /**
     * The SMS code last sent to phone and still valid, or null.
     */
    public String smsCode(String phone) {
        Sms sent = sms.get(phone);
        return sent == null ? null : sent.code;
    }

    /**
     * The member id of the account this server gave token to, or null.
     */
    public String memberOf(String token) {
        return tokens.get(token);
    }

    /**
     * The code drawn in picture captcha id, or null once it was used.
     */
    public String pictureCode(int id) {
        String[] picture = pictures.get(id);
        return picture == null ? null : picture[1];
    }

    private StandInServer.Reply answer(StandInServer.Received request) throws IOException {
        return StandInServer.envelope(() -> handle(request.path, JsonParser.parseString(request.text()).getAsJsonObject()));
    }

    private synchronized Object handle(String path, JsonObject body) throws IOException {
        String device = text(body, "tk");
        switch (path) {
            case "/sms/send":
                return sendSms(text(body, "phone"), text(body, "image_code"), number(body, "image_id"));
            case "/captcha/image":
                return picture(text(body, "phone"));
            case "/login/sms": {
                String phone = text(body, "phone");
                checkSms(phone, text(body, "code"), 0);
                return login(device, byPhoneOrNew(phone), "phone_login");
            }
            case "/login/password":
                return login(device, checkPassword(text(body, "account"), text(body, "password")), "phone_login");
            case "/login/fast": {
                String mobile = text(JsonParser.parseString(text(body, "login_param")).getAsJsonObject(), "mobile");
                if (mobile.isEmpty()) {
                    throw new Refused(40131, "无法取得本机号码，请用其他方式登录");
                }
                return login(device, byPhoneOrNew(mobile), "one_step_login");
            }
            case "/login/guest": {
                Account guest = null;
                for (Account account : accounts.values()) {
                    if (device.equals(account.device)) {
                        guest = account;
                    }
                }
                if (guest == null) {
                    guest = newAccount("游客");
                    guest.device = device;
                }
                return login(device, guest, null);
            }
            case "/login/device": {
                Map<String, String> used = devices.get(device);
                if (used == null || used.isEmpty()) {
                    throw new Refused(40121, "本机没有登录过的账号");
                }
                List<String> ids = new ArrayList<>(used.keySet());
                return login(device, accounts.get(ids.get(ids.size() - 1)), "qtt_login");
            }
            case "/login/token":
                return user(byToken(text(body, "token")), text(body, "token"));
            case "/login/wechat": {
                String openId = wechatUser(text(body, "code"));
                Account account = null;
                for (Account a : accounts.values()) {
                    if (openId.equals(a.openId)) {
                        account = a;
                    }
                }
                if (account == null) {
                    account = newAccount(wechatNickname(openId));
                    account.openId = openId;
                    account.wechatNickname = account.nickname;
                }
                return wechatLogin(device, account, openId);
            }
            case "/login/wechat/phone": {
                // the login judge is a token this server gave the phone's account
                Account account = byToken(text(body, "login_judge"));
                if (!text(body, "phone").equals(account.phone)) {
                    throw new Refused(-126, "未登录或登录已过期");
                }
                String openId = wechatUser(text(body, "code"));
                bindWechat(account, openId);
                return wechatLogin(device, account, openId);
            }
            case "/wechat/info":
                return wechatProfile(wechatUser(text(body, "code")));
            case "/wechat/bind":
                bindWechat(byToken(text(body, "token")), wechatUser(text(body, "code")));
                return null;
            case "/phone/bind": {
                Account account = byToken(text(body, "token"));
                bindPhone(account, text(body, "phone"), text(body, "code"));
                return null;
            }
            case "/phone/change": {
                Account account = byToken(text(body, "token"));
                if (!text(body, "old_phone").equals(account.phone)) {
                    throw new Refused(40512, "原手机号与当前账号不符");
                }
                bindPhone(account, text(body, "phone"), text(body, "code"));
                return null;
            }
            case "/password/reset": {
                String phone = text(body, "phone");
                checkSms(phone, text(body, "code"), number(body, "captcha_id"));
                Account account = byPhone(phone);
                if (account == null) {
                    throw new Refused(40121, "该手机号未注册，可直接用验证码登录");
                }
                String token = text(body, "token");
                if (!token.isEmpty() && byToken(token) != account) {
                    throw new Refused(-126, "未登录");
                }
                String password = text(body, "password");
                if (password.length() < 6) {
                    throw new Refused(40106, "密码至少6位");
                }
                account.password = password;
                account.wrongPasswords = 0;
                return null;
            }
            case "/logout":
                byToken(text(body, "token"));
                tokens.remove(text(body, "token"));
                return null;
            case "/account/history":
                return history(device);
            default:
                throw new Refused(404, "no such call " + path);
        }
    }

    private Map<String, Object> sendSms(String phone, String imageCode, int imageId) {
        if (!phone.matches("1\\d{10}")) {
            throw new Refused(40102, "手机号格式不正确");
        }
        if (!imageCode.isEmpty()) {
            String[] picture = pictures.remove(imageId);
            if (picture == null || !picture[0].equals(phone) || !picture[1].equalsIgnoreCase(imageCode)) {
                throw new Refused(40172, "图形验证码错误");
            }
            smsSincePicture.remove(phone);
        } else if (smsSincePicture.getOrDefault(phone, 0) >= freeSmsPerPhone) {
            throw new Refused(40171, "请输入图形验证码");
        }
        smsSincePicture.merge(phone, 1, Integer::sum);
        Sms sent = new Sms(sendIds.incrementAndGet(), digits(4), System.currentTimeMillis() + CODE_LIFETIME_MS);
        sms.put(phone, sent);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("captchaId", sent.id);
        data.put("codeLength", sent.code.length());
        return data;
    }

    /**
     * The code last sent to phone, once; captchaId 0 takes any send.
     */
    private void checkSms(String phone, String code, int captchaId) {
        Sms sent = sms.get(phone);
        if (sent == null || sent.expires < System.currentTimeMillis() || (captchaId != 0 && captchaId != sent.id)) {
            throw new Refused(40502, "验证码已失效，请重新获取");
        }
        if (!sent.code.equals(code)) {
            if (++sent.tries >= CODE_TRIES) {
                sms.remove(phone);
                throw new Refused(40503, "验证码错误次数过多，请重新获取");
            }
            throw new Refused(40101, "验证码错误");
        }
        sms.remove(phone);
    }

    private Map<String, Object> picture(String phone) throws IOException {
        int id = pictureIds.incrementAndGet();
        String code = digits(4);
        pictures.put(id, new String[]{phone, code});
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", id);
        data.put("image", Base64.getEncoder().encodeToString(draw(code)));
        return data;
    }

    /**
     * The digits as seven-segment figures on a PNG (no fonts needed).
     */
    private static byte[] draw(String digits) throws IOException {
        String[] segments = {"1110111", "0010010", "1011101", "1011011", "0111010", "1101011", "1101111", "1010010", "1111111", "1111011"};
        int[][] bars = {{4, 2, 16, 3}, {2, 4, 3, 14}, {19, 4, 3, 14}, {4, 18, 16, 3}, {2, 21, 3, 14}, {19, 21, 3, 14}, {4, 35, 16, 3}};
        BufferedImage image = new BufferedImage(26 * digits.length() + 4, 42, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new Color(0x33, 0x33, 0x88));
        for (int i = 0; i < digits.length(); i++) {
            String lit = segments[digits.charAt(i) - '0'];
            for (int s = 0; s < 7; s++) {
                if (lit.charAt(s) == '1') {
                    g.fillRect(4 + 26 * i + bars[s][0], bars[s][1], bars[s][2], bars[s][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private Account checkPassword(String name, String password) {
        Account account = byPhone(name);
        if (account == null) {
            account = accounts.get(name);
        }
        if (account == null || account.password == null) {
            throw new Refused(40121, "该账号未设置密码，可直接用验证码登录");
        }
        if (account.wrongPasswords >= PASSWORD_TRIES) {
            throw new Refused(40122, "密码错误次数过多，账号已锁定，请联系客服或找回密码");
        }
        if (!account.password.equals(password)) {
            account.wrongPasswords++;
            throw new Refused(40105, "密码错误，可找回密码");
        }
        account.wrongPasswords = 0;
        return account;
    }

    private void bindWechat(Account account, String openId) {
        for (Account other : accounts.values()) {
            if (openId.equals(other.openId) && other != account) {
                throw new Refused(40511, "该微信已绑定其他账号");
            }
        }
        account.openId = openId;
        account.wechatNickname = wechatNickname(openId);
    }

    private Map<String, Object> wechatLogin(String device, Account account, String openId) {
        Map<String, Object> user = login(device, account, "weixin_login");
        Map<String, Object> answer = wechatProfile(openId);
        answer.put("member_id", user.get("member_id"));
        answer.put("token", user.get("token"));
        return answer;
    }

    private void bindPhone(Account account, String phone, String code) {
        checkSms(phone, code, 0);
        Account owner = byPhone(phone);
        if (owner != null && owner != account) {
            throw new Refused(40510, "该手机号已绑定其他账号");
        }
        account.phone = phone;
    }

    private Map<String, Object> login(String device, Account account, String way) {
        String token = StandInServer.randomHex(16);
        tokens.put(token, account.memberId);
        if (way != null) {
            Map<String, String> used = devices.computeIfAbsent(device, d -> new LinkedHashMap<>());
            used.remove(account.memberId);
            used.put(account.memberId, way);
        }
        return user(account, token);
    }

    private Map<String, Object> user(Account account, String token) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("token", token);
        user.put("member_id", account.memberId);
        user.put("nickname", account.nickname);
        user.put("avatar", "");
        user.put("phone", account.phone == null ? "" : account.phone);
        user.put("phone_bound", account.phone == null ? 0 : 1);
        user.put("wechat_bound", account.openId == null ? 0 : 1);
        user.put("wechat_nickname", account.wechatNickname == null ? "" : account.wechatNickname);
        user.put("guest", account.device == null ? 0 : 1);
        return user;
    }

    private Map<String, Object> history(String device) {
        List<Map<String, Object>> items = new ArrayList<>();
        Map<String, String> used = devices.getOrDefault(device, new LinkedHashMap<>());
        for (Map.Entry<String, String> entry : used.entrySet()) {
            Account account = accounts.get(entry.getKey());
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("avatarUrl", "");
            item.put("accountName", account.nickname);
            item.put("description", account.phone == null ? "微信用户" : account.phone.substring(0, 3) + "****" + account.phone.substring(7));
            item.put("loginType", entry.getValue());
            item.put("phone", account.phone == null ? "" : account.phone);
            items.add(0, item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("accounts", items);
        return data;
    }

    private String wechatUser(String code) {
        int dot = code.indexOf('.');
        // Unlike WeChat, where the server trades an opaque code through WeChat's OAuth service for
        // the open id and the code soon lapses, this check only needs a dot after a non-empty
        // prefix and a code not used before, and a code never expires.
        if (dot <= 0 || !usedWechatCodes.add(code)) {
            throw new Refused(40141, "微信授权已失效，请重试");
        }
        return code.substring(0, dot);
    }

    private static String wechatNickname(String openId) {
        return "微信用户" + openId.substring(0, 4);
    }

    private static Map<String, Object> wechatProfile(String openId) {
        Map<String, Object> profile = new LinkedHashMap<>();
        profile.put("Unionid", "union-" + openId);
        profile.put("HeadImgURL", "");
        profile.put("Nickname", wechatNickname(openId));
        profile.put("OpenID", openId);
        profile.put("Sex", 0);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("user_info", profile);
        return answer;
    }

    private Account byPhoneOrNew(String phone) {
        Account account = byPhone(phone);
        if (account == null) {
            account = newAccount("用户" + phone.substring(phone.length() - 4));
            account.phone = phone;
        }
        return account;
    }

    private Account byPhone(String phone) {
        for (Account account : accounts.values()) {
            if (phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    private Account byToken(String token) {
        String memberId = tokens.get(token);
        if (memberId == null) {
            throw new Refused(-126, "未登录或登录已过期");
        }
        return accounts.get(memberId);
    }

    private Account newAccount(String nickname) {
        Account account = new Account(String.valueOf(memberIds.incrementAndGet()), nickname);
        accounts.put(account.memberId, account);
        return account;
    }

    private String digits(int count) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < count; i++) {
            code.append(random.nextInt(10));
        }
        return code.toString();
    }

    private static String text(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static int number(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }
}
