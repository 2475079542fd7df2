// Stand-in for the app's backend server (which can't be had): its state (accounts, codes, lines,
// favourites, devices, links, purchase records, version, notices) and every answer, computed from
// that state and data.json. BackendServer carries the HTTP plumbing.
package backend;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.ToNumberPolicy;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/** The stand-in backend's state and endpoints; every public-facing method is synchronized. */
final class BackendApi {

    static final String EXPIRED = "登录已过期，请重新登录";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final long SESSION_MILLIS = 30L * 24 * 3600 * 1000;

    /** The endpoints that need a valid login token (header "token"). */
    private static final Set<String> LOGGED_IN = Set.of("checkToken/check", "forget/changePWD", "app/vpnLogOff",
            "app/tradeVpnList", "app/queryServiceListByCode", "app/queryServiceMatchByCode", "app/queryServiceSearch",
            "app/userUseLink", "app/userCollectLineList", "app/collectLineAdd", "app/collectLineCancel", "app/checkVpn",
            "app/getLinkToken", "app/userConnectLink", "app/userConnectIp",
            "app/userDeviceList", "app/userLinkList", "app/queryUserBindCode", "app/userBindInviteCode");

    /** One answer: {"code":…,"msg":…,"data":…}. */
    record Result(int code, String msg, Object data) {
    }

    /** data.json. */
    static final class Data {
        List<Region> regions;
        List<Map<String, Object>> prices;
        JsonObject version;
        List<Notice> notices;
    }

    static final class Notice {
        boolean emergent;
        String title, content;
    }

    static final class Region {
        transient int id;
        transient Region parent;
        String code, name, shortName;
        List<Region> children = new ArrayList<>();
        List<Line> lines = new ArrayList<>();
    }

    static final class Line {
        transient int id;
        transient Region region;
        transient String password, uuid;
        int type;
        String name, provider;
    }

    static final class User {
        long id;
        String phone, password, inviteCode, boundCode;
        int vipLevel, svipLevel;
        LocalDate endTime, svipEndTime;
        long freeEndTime;
        boolean loggedIn;
        final List<Integer> favourites = new ArrayList<>();
        final List<Integer> recent = new ArrayList<>();
        final List<Map<String, Object>> purchases = new ArrayList<>();
        final List<Map<String, Object>> history = new ArrayList<>();
    }

    static final class Device {
        long id;
        User user;
        String imei, brand, model, os, ip, area;
    }

    static final class Session {
        String token;
        User user;
        Device device;
        long expires;
    }

    static final class Link {
        Device device;
        Line line;
        String linkStart;
    }

    private final SecureRandom random = new SecureRandom();
    private final String baseUrl;
    private final int vpnPort;
    private final List<Region> roots = new ArrayList<>();
    private final Map<Integer, Region> regions = new LinkedHashMap<>();
    private final Map<Integer, Line> lines = new LinkedHashMap<>();
    private final List<Map<String, Object>> prices = new ArrayList<>();
    private final List<Map<String, Object>> notices = new ArrayList<>();
    private JsonObject version;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<Long, Device> devices = new HashMap<>();
    private final Map<Long, Link> links = new LinkedHashMap<>();
    private final Map<String, String> pictureCodes = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Integer> channelLines = new HashMap<>();
    private long nextUserId = 1, nextDeviceId = 1, nextRecordId = 1;

    BackendApi(String baseUrl, int vpnPort) {
        this.baseUrl = baseUrl;
        this.vpnPort = vpnPort;
        Data data;
        try (InputStreamReader in = new InputStreamReader(
                BackendServer.class.getResourceAsStream("/backend/data.json"), StandardCharsets.UTF_8)) {
            data = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create().fromJson(in, Data.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        roots.addAll(data.regions);
        roots.forEach(r -> index(r, null));
        for (Map<String, Object> p : data.prices) {
            p.put("id", (long) prices.size() + 1);
            prices.add(p);
        }
        version = data.version;
        data.notices.forEach(n -> addNotice(n.emergent, n.title, n.content));
    }

    /** Numbers the region and its lines (ids in file order) and gives each line its profile password. */
    private void index(Region r, Region parent) {
        r.id = regions.size() + 1;
        r.parent = parent;
        regions.put(r.id, r);
        for (Line l : r.lines) {
            l.id = lines.size() + 1;
            l.region = r;
            l.password = randomText("abcdefghijkmnpqrstuvwxyz23456789", 12);
            l.uuid = UUID.randomUUID().toString();
            lines.put(l.id, l);
        }
        r.children.forEach(c -> index(c, r));
    }

    // ---------------------------------------------------------------- dispatch

    /** Answers one API call; null when the path is no endpoint. */
    synchronized Result call(String path, JsonObject b, String token, String remoteIp) {
        switch (path) {
            case "app/vpnRegister": {
                Result r = register(b);
                return r.code() == 200 ? login(b) : r;
            }
            case "app/vpnLogin":
                return login(b);
            case "message/getmessage":
                return sendSms(b);
            case "customer/addcustomer":
                return register(b);
            case "forget/forgetPWD":
                return forgetPassword(b);
            case "app/checkVersion":
                return ok("获取成功", versionInfo());
            case "app/queryNotice":
                return ok("获取成功", map("general", lastNotice(false), "emergent", lastNotice(true)));
            case "app/userDisConnectLink": // also sent after logout has dropped the token: the body names the device
                return disconnected(session(token), b);
            case "app/queryIpAreaById": {
                Region parent = regions.get(num(b, "id"));
                List<Region> list = parent == null ? roots : parent.children;
                return ok("获取成功", list.stream().map(this::area).collect(Collectors.toList()));
            }
            default:
                break;
        }
        if (!LOGGED_IN.contains(path)) {
            return null;
        }
        Session s = session(token);
        if (s == null) {
            // The token check reports an expired login in its message (HomeActivity.verifyToken reads it).
            return new Result(path.equals("checkToken/check") ? 200 : 401, EXPIRED, null);
        }
        User u = s.user;
        switch (path) {
            case "checkToken/check":
                return ok("验证通过", userBean(s, false));
            case "forget/changePWD":
                return changePassword(u, b);
            case "app/vpnLogOff":
                return deleteAccount(u, b);
            case "app/tradeVpnList": {
                int size = Math.max(1, num(b, "pageSize")), from = Math.min(u.purchases.size(), num(b, "pageNo") * size);
                List<Map<String, Object>> page = u.purchases.subList(from, Math.min(u.purchases.size(), from + size));
                return ok("获取成功", map("recordCount", u.purchases.size(), "recordList", new ArrayList<>(page)));
            }
            case "app/queryServiceListByCode":
                return ok("获取成功", lineList(u, linesUnder(byCode(str(b, "code")))));
            case "app/queryServiceMatchByCode": {
                List<Line> list = linesUnder(byCode(str(b, "code")));
                list.sort(Comparator.comparing((Line l) -> !mayUse(u, l)).thenComparingLong(this::load));
                return ok("获取成功", lineList(u, list));
            }
            case "app/queryServiceSearch":
                return ok("获取成功", lineList(u, search(str(b, "word"))));
            case "app/userUseLink":
                return ok("获取成功", lineList(u, ids(u.recent)));
            case "app/userCollectLineList":
                return ok("获取成功", lineList(u, ids(u.favourites)));
            case "app/collectLineAdd":
            case "app/collectLineCancel": {
                Line l = lines.get(num(b, "lineId"));
                if (l == null) {
                    return fail("线路不存在");
                }
                u.favourites.remove(Integer.valueOf(l.id));
                if (path.endsWith("Add")) {
                    u.favourites.add(0, l.id);
                    return ok("收藏成功", null);
                }
                return ok("已取消收藏", null);
            }
            case "app/checkVpn": {
                Line l = lines.get(channelLines.getOrDefault(str(b, "channelName"), 0));
                return ok("获取成功", l == null ? map("status", 0) : map("status", 1, "line", line(u, l)));
            }
            case "app/getLinkToken":
                if (!mayConnect(u)) {
                    return fail("请开通会员或领取体验时长后连接");
                }
                return ok("获取成功", randomText("0123456789abcdef", 32));
            case "app/userConnectLink":
                return connected(s, b);
            case "app/userConnectIp": {
                s.device.ip = remoteIp;
                s.device.area = areaOf(remoteIp);
                return ok("获取成功", device(s.device, links.containsKey(s.device.id) ? links.get(s.device.id).linkStart : null));
            }
            case "app/userDeviceList":
                return ok("获取成功", u.history);
            case "app/userLinkList": {
                List<Map<String, Object>> list = links.values().stream().filter(k -> k.device.user == u)
                        .map(k -> device(k.device, k.linkStart)).collect(Collectors.toList());
                return ok("获取成功", map("maxNum", maxLinks(u), "linkNum", list.size(), "linkList", list));
            }
            case "app/queryUserBindCode":
                return ok("获取成功", u.boundCode == null ? "" : u.boundCode);
            default: // app/userBindInviteCode
                return bindInviteCode(u, str(b, "code"));
        }
    }

    // ---------------------------------------------------------------- accounts

    synchronized byte[] picture(String phone) {
        String code = randomText("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 4);
        pictureCodes.put(phone, code);
        BufferedImage img = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(235, 240, 245));
        g.fillRect(0, 0, 120, 44);
        g.setStroke(new BasicStroke(1.5f));
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            g.drawLine(random.nextInt(120), random.nextInt(44), random.nextInt(120), random.nextInt(44));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
            double angle = (random.nextDouble() - 0.5) * 0.5;
            g.rotate(angle, 18 + i * 26, 22);
            g.drawString(code.substring(i, i + 1), 8 + i * 26, 32);
            g.rotate(-angle, 18 + i * 26, 22);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private Result sendSms(JsonObject b) {
        String phone = str(b, "phone");
        if (!validPhone(phone)) {
            return fail("手机号格式不正确");
        }
        if (!pictureOk(phone, str(b, "picturecode"))) {
            return fail("图片验证码错误");
        }
        String code = randomText("0123456789", 6);
        smsCodes.put(phone, code);
        System.out.println("[backend] SMS to " + phone + ": 您的验证码是 " + code);
        return ok("验证码已发送", phone.substring(0, 3) + "****" + phone.substring(7));
    }

    private Result register(JsonObject b) {
        String phone = str(b, "phone"), password = str(b, "password");
        if (!validPhone(phone)) {
            return fail("手机号格式不正确");
        }
        if (users.containsKey(phone)) {
            return fail("该手机号已注册");
        }
        if (!pictureOk(phone, str(b, "picturecode"))) {
            return fail("图片验证码错误");
        }
        if (!smsOk(phone, str(b, "messagecode"))) {
            return fail("短信验证码错误");
        }
        if (!validPassword(password)) {
            return fail("请输入8-16位数字字母组合密码");
        }
        User u = new User();
        u.id = nextUserId++;
        u.phone = phone;
        u.password = password;
        do {
            u.inviteCode = randomText("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 6);
        } while (userByInvite(u.inviteCode) != null);
        users.put(phone, u);
        smsCodes.remove(phone);
        pictureCodes.remove(phone);
        System.out.println("[backend] registered " + phone);
        return ok("注册成功", 1);
    }

    private Result login(JsonObject b) {
        User u = users.get(str(b, "phone"));
        if (u == null) {
            return fail("该手机号未注册");
        }
        if (!u.password.equals(str(b, "password"))) {
            return fail("密码错误");
        }
        String imei = str(b, "imei"), brand = str(b, "brand"), model = str(b, "model");
        Device d = devices.values().stream().filter(x -> x.user == u && Objects.equals(x.imei, imei)
                && Objects.equals(x.model, model)).findFirst().orElse(null);
        if (d == null) {
            d = new Device();
            d.id = nextDeviceId++;
            d.user = u;
            d.imei = imei;
            devices.put(d.id, d);
        }
        d.brand = brand;
        d.model = model;
        d.os = str(b, "os");
        Session s = new Session();
        s.token = UUID.randomUUID().toString().replace("-", "");
        s.user = u;
        s.device = d;
        s.expires = System.currentTimeMillis() + SESSION_MILLIS;
        sessions.put(s.token, s);
        boolean newUser = !u.loggedIn;
        u.loggedIn = true;
        return ok("登录成功", userBean(s, newUser));
    }

    private Result forgetPassword(JsonObject b) {
        String phone = str(b, "phone"), password = str(b, "password");
        User u = users.get(phone);
        if (u == null) {
            return fail("该手机号未注册");
        }
        if (!smsOk(phone, str(b, "messagecode"))) {
            return fail("短信验证码错误");
        }
        if (!validPassword(password)) {
            return fail("请输入8-16位数字字母组合密码");
        }
        u.password = password;
        smsCodes.remove(phone);
        return ok("密码修改成功", phone);
    }

    private Result changePassword(User u, JsonObject b) {
        if (!u.password.equals(str(b, "password"))) {
            return fail("原密码错误");
        }
        if (!validPassword(str(b, "newPassword"))) {
            return fail("请输入8-16位数字字母组合新密码");
        }
        u.password = str(b, "newPassword");
        return ok("修改密码成功", u.phone);
    }

    private Result deleteAccount(User u, JsonObject b) {
        if (!u.phone.equals(str(b, "phone"))) {
            return fail("手机号与登录账号不符");
        }
        users.remove(u.phone);
        sessions.values().removeIf(s -> s.user == u);
        devices.values().removeIf(d -> d.user == u);
        links.values().removeIf(k -> k.device.user == u);
        System.out.println("[backend] deleted account " + u.phone);
        return ok("账号已注销", 1);
    }

    private Result bindInviteCode(User u, String code) {
        User owner = userByInvite(code == null ? "" : code.toUpperCase());
        if (owner == null) {
            return fail("邀请码不存在");
        }
        if (owner == u) {
            return fail("不能绑定自己的邀请码");
        }
        if (u.boundCode != null) {
            return fail("已绑定过邀请码");
        }
        u.boundCode = owner.inviteCode;
        return ok("绑定成功", u.boundCode);
    }

    private Map<String, Object> userBean(Session s, boolean newUser) {
        User u = s.user;
        int level = level(u);
        long left = Math.max(0, u.freeEndTime - System.currentTimeMillis());
        return map("token", s.token, "status", 1, "phone", u.phone, "id", u.id, "imei", s.device.imei,
                "model", s.device.model, "brand", s.device.brand, "os", s.device.os,
                "freeHours", String.valueOf(left / 3600000), "deviceId", s.device.id, "level", level,
                "newUser", newUser, "freeEndTime", u.freeEndTime, "endTime", day(u.endTime),
                "svipEndTime", day(u.svipEndTime), "leftSeconds", (int) Math.min(Integer.MAX_VALUE, left / 1000),
                "linkType", level >= 20 ? "svip" : level > 0 ? "vip" : left > 0 ? "trial" : "free");
    }

    private Session session(String token) {
        Session s = token == null ? null : sessions.get(token);
        return s != null && s.expires > System.currentTimeMillis() ? s : null;
    }

    /** The level in force today: SVIP while its end date lies ahead, else VIP likewise, else 0. */
    private static int level(User u) {
        LocalDate today = LocalDate.now();
        if (u.svipEndTime != null && today.isBefore(u.svipEndTime)) {
            return u.svipLevel;
        }
        return u.endTime != null && today.isBefore(u.endTime) ? u.vipLevel : 0;
    }

    private static boolean inTrial(User u) {
        return System.currentTimeMillis() < u.freeEndTime;
    }

    private static boolean mayConnect(User u) {
        return level(u) > 0 || inTrial(u);
    }

    /** Line types: 0 free, 1 VIP, 2 SVIP; a running trial opens every line. */
    private static boolean mayUse(User u, Line l) {
        int level = level(u);
        return inTrial(u) || level >= 20 || (level > 0 ? l.type <= 1 : l.type == 0);
    }

    private static int maxLinks(User u) {
        int level = level(u);
        return level >= 20 ? 5 : level > 0 ? 3 : 1;
    }

    // ---------------------------------------------------------------- lines, devices, links

    private Map<String, Object> area(Region r) {
        List<Line> under = linesUnder(r);
        return map("id", r.id, "code", r.code, "name", r.name, "shortName", r.shortName, "count", under.size(),
                "leaf", r.children.isEmpty() ? 1 : 0,
                "type", !under.isEmpty() && under.stream().allMatch(l -> l.type == 2) ? 1 : 0);
    }

    private Region byCode(String code) {
        return regions.values().stream().filter(r -> r.code.equals(code)).findFirst().orElse(null);
    }

    private List<Line> linesUnder(Region r) {
        List<Line> out = new ArrayList<>();
        if (r != null) {
            out.addAll(r.lines);
            r.children.forEach(c -> out.addAll(linesUnder(c)));
        }
        return out;
    }

    private List<Line> ids(List<Integer> ids) {
        return ids.stream().map(lines::get).filter(l -> l != null).collect(Collectors.toList());
    }

    private List<Line> search(String word) {
        String w = word == null ? "" : word.trim().toLowerCase();
        if (w.isEmpty()) {
            return new ArrayList<>();
        }
        return lines.values().stream().filter(l -> (l.region.name + l.name + " " + l.provider + " " + l.region.shortName
                + " " + (l.region.parent == null ? "" : l.region.parent.name)).toLowerCase().contains(w))
                .collect(Collectors.toList());
    }

    /** Active links on a line. */
    private long load(Line l) {
        return links.values().stream().filter(k -> k.line == l).count();
    }

    private List<Map<String, Object>> lineList(User u, List<Line> list) {
        return list.stream().map(l -> line(u, l)).collect(Collectors.toList());
    }

    private Map<String, Object> line(User u, Line l) {
        return map("id", l.id, "lineName", l.name, "shortName", l.region.shortName, "ip", "127.0.0.1", "type", l.type,
                "uuid", l.uuid, "serverName", l.region.name, "token", encrypt(l.password, "phone" + u.phone),
                "file", baseUrl + "files/lines/" + l.id + ".ovpn", "provider", l.provider,
                "ifCollect", u.favourites.contains(l.id) ? 1 : 0);
    }

    /** The device a report names (deviceId of the user in userId or of the session's user), else the session's. */
    private Device reportingDevice(Session s, JsonObject b) {
        Device d = devices.get((long) num(b, "deviceId"));
        if (d != null && (s != null ? d.user == s.user : String.valueOf(d.user.id).equals(str(b, "userId")))) {
            return d;
        }
        return s == null ? null : s.device;
    }

    private Result connected(Session s, JsonObject b) {
        User u = s.user;
        Line l = lines.get(num(b, "lineId"));
        if (l == null) {
            return fail("线路不存在");
        }
        if (!mayConnect(u) || !mayUse(u, l)) {
            return fail("当前会员等级不能使用此线路");
        }
        Device d = reportingDevice(s, b);
        Link old = links.get(d.id);
        if (old == null && links.values().stream().filter(k -> k.device.user == u).count() >= maxLinks(u)) {
            return fail("同时连接数已达上限");
        }
        Link k = new Link();
        k.device = d;
        k.line = l;
        k.linkStart = old != null && old.line == l ? old.linkStart : LocalDateTime.now().format(TIME);
        links.put(d.id, k);
        u.recent.remove(Integer.valueOf(l.id));
        u.recent.add(0, l.id);
        return ok("连接已上报", null);
    }

    /** Ends the device's link and keeps it in the user's device records (ip and area as reported). */
    private Result disconnected(Session s, JsonObject b) {
        Device d = reportingDevice(s, b);
        Link k = d == null ? null : links.remove(d.id);
        if (k == null) {
            return ok("当前没有连接", null);
        }
        String ip = str(b, "ip"), area = str(b, "area");
        d.user.history.add(0, map("brand", d.brand, "model", d.model, "area", area != null ? area : d.area,
                "ip", ip != null ? ip : d.ip, "linkStart", k.linkStart));
        return ok("断开已上报", null);
    }

    private static Map<String, Object> device(Device d, String linkStart) {
        return map("brand", d.brand, "model", d.model, "area", d.area, "ip", d.ip, "linkStart", linkStart);
    }

    private static String areaOf(String ip) {
        if (ip.startsWith("127.") || ip.equals("0:0:0:0:0:0:0:1")) {
            return "本机网络";
        }
        return ip.startsWith("10.") || ip.startsWith("192.168.") || ip.matches("172\\.(1[6-9]|2\\d|3[01])\\..*") ? "局域网" : "未知地区";
    }

    // ---------------------------------------------------------------- files, version, notices, pages

    synchronized String profile(int lineId) {
        return lines.containsKey(lineId)
                ? "client\ndev tun\nproto tcp\nremote 127.0.0.1 " + vpnPort + "\nauth-user-pass\n" : null;
    }

    synchronized byte[] apk() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write((str(version, "vname") + " (" + version.get("vcode").getAsInt() + ")\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private Map<String, Object> versionInfo() {
        return map("downloadAddr", baseUrl + "files/app.apk", "vname", str(version, "vname"),
                "vcode", version.get("vcode").getAsInt(), "updateContent", str(version, "content"),
                "forced", version.get("forced").getAsInt(), "ignore", 0);
    }

    synchronized void publishVersion(int vcode, String vname, String content, boolean forced) {
        version = new JsonObject();
        version.addProperty("vcode", vcode);
        version.addProperty("vname", vname);
        version.addProperty("content", content);
        version.addProperty("forced", forced ? 1 : 0);
    }

    synchronized int addNotice(boolean emergent, String title, String content) {
        int id = notices.size() + 1;
        notices.add(map("createTime", LocalDateTime.now().format(TIME), "id", id, "title", title, "content", content,
                "url", baseUrl + "pages/activity.html?id=" + id, "emergent", emergent));
        return id;
    }

    private Map<String, Object> lastNotice(boolean emergent) {
        for (int i = notices.size() - 1; i >= 0; i--) {
            if (notices.get(i).get("emergent").equals(emergent)) {
                Map<String, Object> n = new LinkedHashMap<>(notices.get(i));
                n.remove("emergent");
                return n;
            }
        }
        return null;
    }

    synchronized boolean isToken(String token) {
        return session(token) != null;
    }

    /** The HTML of pages/<name>.html; null for an unknown page. */
    synchronized String page(String name, String token, String query) {
        Session s = session(token);
        StringBuilder body = new StringBuilder();
        String title;
        switch (name) {
            case "help":
                title = "用户帮助";
                body.append("<p>在首页选择线路后点击启动按钮即可连接。当前共有 ").append(lines.size()).append(" 条线路，分布在 ")
                        .append(roots.size()).append(" 个省份；线路分免费、VIP、SVIP三类，VIP可同时连接3台设备，SVIP可连接5台。</p>");
                break;
            case "agreement":
                title = "用户协议";
                body.append("<p>使用本应用即表示您同意遵守相关法律法规，不利用本服务从事违法活动。</p>");
                break;
            case "policy":
                title = "隐私政策";
                body.append("<p>我们仅收集登录和连接所需的信息（手机号、设备型号、连接记录），不会向第三方提供。</p>");
                break;
            case "vote":
                title = "投票";
                body.append("<p>以下地区暂无节点，投票告诉我们您最想要的地区：</p><ul>");
                regions.values().stream().filter(r -> linesUnder(r).isEmpty())
                        .forEach(r -> body.append("<li>").append(esc(r.name)).append("</li>"));
                body.append("</ul>");
                break;
            case "activity":
                title = "活动";
                String id = query != null && query.matches(".*\\bid=\\d+.*") ? query.replaceAll(".*\\bid=(\\d+).*", "$1") : null;
                for (int i = notices.size() - 1; i >= 0; i--) {
                    Map<String, Object> n = notices.get(i);
                    if (id == null || id.equals(String.valueOf(n.get("id")))) {
                        body.append("<h3>").append(esc((String) n.get("title"))).append("</h3><p>")
                                .append(esc((String) n.get("content"))).append("</p><small>").append(n.get("createTime")).append("</small>");
                    }
                }
                break;
            case "vip":
                title = "会员中心";
                if (s != null) {
                    int level = level(s.user);
                    body.append("<p>").append(esc(s.user.phone)).append("：").append(level >= 20 ? "SVIP，有效期至 " + day(s.user.svipEndTime)
                            : level > 0 ? "VIP，有效期至 " + day(s.user.endTime) : "暂未开通会员").append("</p>");
                }
                for (Map<String, Object> p : prices) {
                    body.append("<div><b>").append(p.get("title")).append("</b> ￥").append(p.get("priceDiscount"))
                            .append(" <s>￥").append(p.get("priceSource")).append("</s> <button onclick='pay(").append(p.get("id"))
                            .append(")'>立即开通</button></div>");
                }
                body.append("<script>function pay(id){if(window.android){android.payWx(JSON.stringify({packageVal:'Sign=WXPay',")
                        .append("nonceStr:Math.random().toString(36).slice(2),timestamp:String(Math.floor(Date.now()/1000))}));}}</script>");
                break;
            default:
                return null;
        }
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'><title>"
                + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
    }

    // ---------------------------------------------------------------- test hooks

    synchronized void grantMembership(String phone, int level, int days) {
        User u = user(phone);
        LocalDate today = LocalDate.now();
        if (level >= 20) {
            u.svipLevel = level;
            u.svipEndTime = (u.svipEndTime == null || u.svipEndTime.isBefore(today) ? today : u.svipEndTime).plusDays(days);
        } else {
            u.vipLevel = level;
            u.endTime = (u.endTime == null || u.endTime.isBefore(today) ? today : u.endTime).plusDays(days);
        }
        String type = level >= 20 ? "SVIP" : "VIP";
        String goods = prices.stream().filter(p -> type.equals(p.get("type")) && ((Number) p.get("monthNum")).intValue() * 30 == days)
                .map(p -> (String) p.get("title")).findFirst().orElse(type + " " + days + "天");
        String now = LocalDateTime.now().format(TIME);
        u.purchases.add(0, map("id", (int) nextRecordId, "rtid", "R" + nextRecordId, "orderId", "T" + System.currentTimeMillis() + nextRecordId++,
                "createTime", now, "paytime", now, "cname", u.phone, "phone", u.phone, "cid", (int) u.id, "money", 0f,
                "goodsName", goods, "payType", 0, "linkNum", maxLinks(u), "appCode", "aivpn", "delFlag", 0, "status", 1,
                "remarks", "测试开通，未支付"));
    }

    synchronized void setChannelLine(String channelName, int lineId) {
        channelLines.put(channelName, lineId);
    }

    synchronized void grantTrial(String phone, long millis) {
        User u = user(phone);
        u.freeEndTime = Math.max(u.freeEndTime, System.currentTimeMillis()) + millis;
    }

    synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    synchronized String pictureCode(String phone) {
        return pictureCodes.get(phone);
    }

    synchronized String inviteCode(String phone) {
        return user(phone).inviteCode;
    }

    synchronized void expireSessions(String phone) {
        User u = user(phone);
        sessions.values().stream().filter(s -> s.user == u).forEach(s -> s.expires = 0);
    }

    // ---------------------------------------------------------------- helpers

    private User user(String phone) {
        User u = users.get(phone);
        if (u == null) {
            throw new IllegalArgumentException("no account " + phone);
        }
        return u;
    }

    private User userByInvite(String code) {
        return users.values().stream().filter(x -> x.inviteCode.equals(code)).findFirst().orElse(null);
    }

    private boolean pictureOk(String phone, String code) {
        String want = pictureCodes.get(phone);
        return want != null && code != null && want.equalsIgnoreCase(code.trim());
    }

    private boolean smsOk(String phone, String code) {
        String want = smsCodes.get(phone);
        return want != null && want.equals(code == null ? null : code.trim());
    }

    private static boolean validPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private static boolean validPassword(String password) {
        return password != null && password.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$");
    }

    /** AES/ECB/PKCS5Padding with the MD5 of the key text as the key; Base64 of the cipher text. */
    static String encrypt(String plain, String key) {
        try {
            byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"));
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomText(String alphabet, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    private static String day(LocalDate d) {
        return d == null ? null : d.format(DAY);
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(JsonObject o, String name) {
        try {
            String v = str(o, name);
            return v == null ? 0 : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Result ok(String msg, Object data) {
        return new Result(200, msg, data);
    }

    private static Result fail(String msg) {
        return new Result(500, msg, null);
    }
}
