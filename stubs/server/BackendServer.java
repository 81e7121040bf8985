// Stand-in for the app's backend: a small loopback HTTP server, state in memory, seeded from /server/seed.json.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers every endpoint the app calls, matched on the path only (the app keeps path and query and
 * drops the host). The logged-in user comes in the header {@code userId}; an endpoint that needs a
 * user and gets none or an unknown one answers status "999". Replies are
 * {@code {"status":"0","message":...,"data":...}}, status "0" meaning success. A GET of any other
 * path is an H5 page: a plain HTML page whose title is the path.
 */
public class BackendServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final BigDecimal ZERO = new BigDecimal("0.00");
    /** Bean kinds by amountType: 1 气豆 (peas), 2 油豆 (oil), 3 途悠豆 (balance). */
    private static final String[] KIND = {"", "气豆", "油豆", "途悠豆"};
    private static final long CODE_LIFE = 10 * 60 * 1000L;

    private interface Api {
        Object call(Req r);
    }

    /** A failure reply: status (usually "1", or "999" for no user), message and optional data. */
    private static final class Fail extends RuntimeException {
        final String status;
        final JsonElement data;

        Fail(String message) {
            this("1", message, null);
        }

        Fail(String status, String message, JsonElement data) {
            super(message);
            this.status = status;
            this.data = data;
        }
    }

    /** A reply sent as it is, for the callers that read another shape than the envelope. */
    private static final class Raw {
        final JsonObject body;

        Raw(JsonObject body) {
            this.body = body;
        }
    }

    private static final class User {
        final String id;
        String phone, password = "", name = "", unionId = "", fuelType = "", invitation;
        String payPassword = "";
        int payStatus;
        boolean oldPhoneChecked;
        final BigDecimal[] beans = {ZERO, ZERO, ZERO, ZERO};
        final List<JsonObject> cars = new ArrayList<>(), changes = new ArrayList<>(), recharges = new ArrayList<>(),
                spendings = new ArrayList<>(), transfers = new ArrayList<>();

        User(String id, String phone) {
            this.id = id;
            this.phone = phone;
        }
    }

    private final HttpServer http;
    private final JsonObject seed;
    private final Map<String, Api> routes = new HashMap<>();
    private final Random random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, JsonObject> stations = new LinkedHashMap<>();
    private final Map<String, JsonObject> cards = new HashMap<>();
    private final Map<String, JsonObject> orders = new HashMap<>();
    private final Map<String, JsonObject> devices = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, List<JsonObject>> kept = new HashMap<>();
    private int nextUser = 10001, nextCar = 1, nextOrder = 1;

    private BackendServer(HttpServer http) {
        this.http = http;
        try (InputStream in = BackendServer.class.getResourceAsStream("/server/seed.json")) {
            if (in == null) {
                throw new IllegalStateException("/server/seed.json is not on the class path");
            }
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonElement e : seed.getAsJsonArray("stations")) {
            stations.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject().deepCopy());
        }
        for (JsonElement e : seed.getAsJsonArray("cards")) {
            cards.put(str(e.getAsJsonObject(), "cardNo"), e.getAsJsonObject().deepCopy());
        }
        routes();
        http.createContext("/", this::handle);
    }

    /** Starts on 127.0.0.1 at the given port, 0 for a free one. */
    public static BackendServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            BackendServer server = new BackendServer(http);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backend stand-in at " + server.baseUrl());
    }

    // ------------------------------------------------------------------ the endpoints

    private void routes() {
        // account and login
        routes.put("/api/getVerifyCode.do", this::sendCode);
        routes.put("/api/login.do", r -> {
            User u = known(r.get("username"));
            if (r.params.containsKey("password")) {
                if (u.password.isEmpty() || !u.password.equals(r.get("password"))) {
                    throw new Fail("密码错误");
                }
            } else {
                checkCode(u.phone, "3", r.get("verifyCode"));
            }
            return obj("userId", u.id);
        });
        routes.put("/wechat/appWechatLoginByUnionId.do", this::wechat);
        routes.put("/api/mobileExist.do", r -> byPhone(r.get("mobile")) != null);
        routes.put("/api/register.do", r -> {
            String phone = free(r.get("username")), password = need(r.get("password"), "请输入密码");
            checkCode(phone, "1", r.get("verifyCode"));
            User u = newUser(phone, r.get("name"));
            u.password = password;
            if (!r.get("carNo").isEmpty()) {
                addCar(u, r.get("carNo"));
            }
            return obj("userId", u.id);
        });
        routes.put("/api/retrieve_password.do", r -> {
            User u = known(r.get("username"));
            checkCode(u.phone, "2", r.get("verifyCode"));
            u.password = need(r.get("password"), "请输入密码");
            return null;
        });
        routes.put("/api/changephoneold.do", r -> {
            User u = r.user();
            if (!u.phone.equals(r.get("username"))) {
                throw new Fail("手机号与当前账号不符");
            }
            checkCode(u.phone, "7", r.get("verifyCode"));
            u.oldPhoneChecked = true;
            return null;
        });
        routes.put("/api/changephonenew.do", r -> {
            User u = r.user();
            if (!u.oldPhoneChecked) {
                throw new Fail("请先验证原手机号");
            }
            String phone = free(r.get("username"));
            checkCode(phone, "8", r.get("verifyCode"));
            u.phone = phone;
            u.oldPhoneChecked = false;
            return null;
        });
        routes.put("/api/logout.do", r -> null);
        routes.put("/api/getbasicinfo.do", r -> {
            User u = r.user();
            JsonObject body = envelope("0", "成功",
                    obj("name", u.name, "username", u.phone, "userId", u.id, "thumbnail", ""));
            body.add("invitationCode", obj("code", u.invitation));
            body.addProperty("fuelDetail", fuelName(u.fuelType));
            return new Raw(body);
        });
        routes.put("/api/setbasicinfo.do", r -> {
            User u = r.user();
            if (r.params.containsKey("fuelType")) {
                if (fuelName(r.get("fuelType")).isEmpty()) {
                    throw new Fail("燃料类型错误");
                }
                u.fuelType = r.get("fuelType");
            }
            if (r.params.containsKey("name")) {
                u.name = r.get("name");
            }
            if (r.params.containsKey("carno")) {
                addCar(u, r.get("carno"));
            }
            return null;
        });
        routes.put("/api/getcarlist.do", r -> list(r.user().cars));
        routes.put("/api/updatecarinfo.do", r -> {
            User u = r.user();
            if (r.get("id").isEmpty()) {
                return addCar(u, r.get("carNo"));
            }
            JsonObject car = null;
            for (JsonObject c : u.cars) {
                if (str(c, "id").equals(r.get("id"))) {
                    car = c;
                }
            }
            if (car == null) {
                throw new Fail("车辆不存在");
            }
            String carNo = need(r.get("carNo").toUpperCase(), "请输入车牌号");
            for (JsonObject c : u.cars) {
                if (c != car && str(c, "carNo").equals(carNo)) {
                    throw new Fail("该车牌已绑定");
                }
            }
            car.addProperty("carNo", carNo);
            return car;
        });

        // stations and fuel
        routes.put("/api/get_station_list.do", this::stationList);
        routes.put("/api/queryIndexStationList.do", this::stationList);
        routes.put("/api/get_station_item.do", r -> brief(station(r.get("stationId"))));
        routes.put("/api/getfuellistinapp.do", r -> station(r.get("stationId")).get("fuels"));
        Api services = r -> {
            JsonArray out = new JsonArray();
            for (JsonElement id : station(r.get("stationId")).getAsJsonArray("services")) {
                out.add(obj("serviceId", id.getAsString(), "serviceIcon", "service_" + id.getAsString(),
                        "serviceContent", str(seed.getAsJsonObject("services"), id.getAsString())));
            }
            return out;
        };
        routes.put("/api/queryStationServiceListByApp", services);
        routes.put("/api/queryStationServiceListByApp.do", services);
        routes.put("/api/queryFuelTypeList.do", r -> seed.get("fuelTypes"));
        routes.put("/api/queryStationListByLine.do", this::stationsByLine);
        routes.put("/api/station.do", r -> {
            JsonObject s = stations.get(r.get("stationCode"));
            JsonObject body = new JsonObject();
            body.addProperty("status", s != null);
            body.addProperty("message", s != null ? "成功" : "未查找到此站点");
            body.add("data", s != null ? obj("stationCode", str(s, "id")) : JsonNull.INSTANCE);
            return new Raw(body);
        });
        routes.put("/api/common.do", r -> {
            JsonElement l = seed.getAsJsonObject("common").get(r.get("type"));
            if (l == null) {
                throw new Fail("类型错误");
            }
            return l;
        });

        // orders and payment
        routes.put("/api/queryOrderParam.do", this::orderParam);
        routes.put("/api/getpaymoney.do", r -> {
            JsonObject fuel = fuel(station(r.get("stationId")), r.get("fuelType"));
            if (fuel == null) {
                throw new Fail("油品不存在");
            }
            BigDecimal unit = positive(r.get("unit"));
            BigDecimal price = money(str(fuel, "fuelPrice"));
            return obj("realPayMoney", fmt(price.multiply(unit)),
                    "stationPreferentailMoney", fmt(money(str(fuel, "listPrice")).subtract(price).multiply(unit)));
        });
        routes.put("/api/paybyapp.do", r -> pay(r, false));
        routes.put("/api/payOtherByApp.do", r -> pay(r, true));
        routes.put("/api/payByAliPay.do", r -> {
            try {
                return newOrder(r, true, true);
            } catch (Fail f) {
                throw new Fail(f.status, f.getMessage(), new JsonPrimitive(f.getMessage()));
            }
        });
        routes.put("/api/payByWxPay.do", r -> newOrder(r, false, true));
        Api payQuery = r -> {
            if (!orders.containsKey(r.get("orderNo"))) {
                throw new Fail("订单不存在");
            }
            throw new Fail("订单未支付");
        };
        routes.put("/api/aliPayQuery.do", payQuery);
        routes.put("/api/wxPayQuery.do", payQuery);
        routes.put("/api/getspendinglist.do", r -> list(r.user().spendings));
        routes.put("/api/getspendinginfo.do", r -> {
            for (JsonObject o : r.user().spendings) {
                if (str(o, "orderNo").equals(r.get("orderNo"))) {
                    return o;
                }
            }
            throw new Fail("订单不存在");
        });

        // wallet, beans, recharge and transfer
        routes.put("/api/getuseraccount.do", r -> {
            User u = r.user();
            JsonObject o = obj("peas", fmt(u.beans[1]), "oil", fmt(u.beans[2]), "balance", fmt(u.beans[3]));
            String[] names = {"", "Peas", "Oil", "Balance"};
            for (int k = 1; k <= 3; k++) {
                o.addProperty("sum" + names[k], fmt(u.beans[k]));
                o.addProperty("freeze" + names[k], fmt(ZERO));
            }
            return o;
        });
        routes.put("/api/getaccountchangerecord.do", r -> list(r.user().changes));
        routes.put("/api/getrechargehistory.do", r -> list(r.user().recharges));
        routes.put("/api/get_pea_list.do", r -> {
            List<JsonObject> peas = new ArrayList<>();
            for (JsonObject o : r.user().changes) {
                if ("1".equals(str(o, "amountType"))) {
                    peas.add(o);
                }
            }
            return list(peas);
        });
        routes.put("/api/getRechargeRate.do", r -> fmt(beansFor(positive(r.get("payPeas")), kind(r.get("amountType")))));
        routes.put("/api/getRechargeMoneyList.do", r -> {
            int kind = kind(r.get("rechargeType"));
            JsonArray out = new JsonArray();
            for (JsonElement t : seed.getAsJsonObject("recharge").getAsJsonArray("tiers")) {
                BigDecimal m = money(str(t.getAsJsonObject(), "money"));
                out.add(obj("money", m.stripTrailingZeros().toPlainString(), "real", fmt(beansFor(m, kind))));
            }
            return out;
        });
        routes.put("/api/getRechargePrivilegeList.do", r ->
                obj("text", str(seed.getAsJsonObject("recharge").getAsJsonObject("texts"), String.valueOf(kind(r.get("rechargeType"))))));
        routes.put("/api/rechargeByAlipay.do", r -> newOrder(r, true, false));
        routes.put("/api/rechargeByWxPay.do", r -> newOrder(r, false, false));
        routes.put("/api/activecard.do", r -> {
            User u = r.user();
            JsonObject card = cards.get(r.get("cardNo"));
            if (card == null || !str(card, "cardPass").equals(r.get("cardPass"))) {
                throw new Fail("卡号或密码错误");
            }
            if (card.has("usedBy")) {
                throw new Fail("该卡已被使用");
            }
            card.addProperty("usedBy", u.id);
            int kind = kind(str(card, "amountType"));
            BigDecimal amount = money(str(card, "amount"));
            u.beans[kind] = u.beans[kind].add(amount);
            String no = orderNo();
            change(u, no, "充值卡充值", "+" + fmt(amount), kind, "3");
            u.recharges.add(0, obj("orderNo", no, "payType", "充值卡充值", "totalFee", fmt(amount), "payTime", now(),
                    "giftPea", fmt(ZERO), "realFea", fmt(amount), "amountType", String.valueOf(kind), "orderType", ""));
            return null;
        });
        routes.put("/api/usertransfer.do", this::transfer);
        routes.put("/api/gettransferrecord.do", r -> list(r.user().transfers));

        // settings and misc
        routes.put("/api/about_us.do", r -> seed.get("aboutUs"));
        routes.put("/api/feedback.do", r -> {
            User u = r.user();
            String content = need(r.get("content"), "请输入反馈内容");
            if (content.length() > 300) {
                throw new Fail("反馈内容不能超过300字");
            }
            keep("feedback", obj("userId", u.id, "title", r.get("title"), "content", content, "time", now()));
            return null;
        });
        routes.put("/api/setPaymentPassword.do", this::setPayPassword);
        routes.put("/api/queryPaymentPasswordType.do", r -> r.user().payStatus);
        routes.put("/api/upload_img.do", r -> {
            byte[] bytes = r.files.get("picture");
            if (bytes == null) {
                throw new Fail("请选择图片");
            }
            String path = "upload/" + orderNo() + "_" + r.fileNames.get("picture").replaceAll("[^\\w.-]", "_");
            files.put("/statics/" + path, bytes);
            JsonArray out = new JsonArray();
            out.add(obj("filePath", path));
            return out;
        });
        routes.put("/api/addUserLocus.do", r -> {
            keep("locus", obj("userId", r.user().id, "lon", r.get("lon"), "lat", r.get("lat"), "time", now()));
            return null;
        });

        // H5 pages, ads and version
        routes.put("/driver/h5/query", r -> {
            String path = str(seed.getAsJsonObject("h5"), r.get("code"));
            if (path.isEmpty()) {
                throw new Fail("页面不存在");
            }
            return path;
        });
        Api ads = r -> {
            JsonElement l = seed.getAsJsonObject("ads").get(r.get("type"));
            return l != null ? l : new JsonArray();
        };
        routes.put("/api/getAdList.do", ads);
        routes.put("/api/get_ad_list.do", ads);
        routes.put("/api/getversioninformation.do", r -> {
            JsonObject v = seed.getAsJsonObject("version");
            return obj("new", obj("versionName", str(v, "versionName"), "versionCode", str(v, "versionCode"),
                    "updateType", str(v, "updateType"), "message", str(v, "message"), "url", baseUrl() + str(v, "apk")));
        });

        // message and driver services
        routes.put("/push/device/add", r -> {
            JsonObject device = obj("time", now());
            for (Map.Entry<String, String> e : r.params.entrySet()) {
                device.addProperty(e.getKey(), e.getValue());
            }
            devices.put(r.get("imei") + "|" + r.get("deviceId"), device);
            return null;
        });
        routes.put("/push/app/addDownloadRecord", r -> {
            keep("download", obj("appCode", r.get("appCode"), "appVersion", r.get("appVersion"), "type", r.get("type"),
                    "imei", r.get("imei"), "device", r.get("device"), "time", now()));
            return null;
        });
        routes.put("/driver/reportStation/add", r -> {
            User u = r.user();
            JsonObject report = obj("userId", u.id, "state", "pending", "time", now());
            for (String k : new String[]{"name", "type", "contacts", "address", "lon", "lat", "telphone", "mobile", "head", "content"}) {
                report.addProperty(k, r.get(k));
            }
            need(r.get("name"), "请输入站点名称");
            keep("report", report);
            return null;
        });
        routes.put("/driver/user/resetPaymentPassword", r -> {
            User u = r.user();
            String password = r.get("password");
            if (!password.matches("\\d{6}")) {
                throw new Fail("支付密码须为6位数字");
            }
            checkCode(u.phone, "13", r.get("code"));
            u.payPassword = password;
            u.payStatus = 2;
            return null;
        });
    }

    private Object sendCode(Req r) {
        String phone = need(r.get("username"), "请输入手机号"), type = r.get("type");
        if (!Arrays.asList("1", "2", "3", "7", "8", "13").contains(type)) {
            throw new Fail("验证码类型错误");
        }
        User u = byPhone(phone);
        if (("1".equals(type) || "8".equals(type)) && u != null) {
            throw new Fail("该手机号已注册");
        }
        if (Arrays.asList("2", "3", "7", "13").contains(type) && u == null) {
            throw new Fail("该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "|" + type, code + "|" + System.currentTimeMillis());
        System.out.println("SMS code for " + phone + " type " + type + ": " + code);
        return null;
    }

    private Object wechat(Req r) {
        String unionId = need(r.get("unionId"), "微信授权失败");
        if (r.params.containsKey("auth")) {
            User u = users.get(r.get("auth"));
            if (u == null) {
                throw new Fail("999", "请重新登录", null);
            }
            User other = byUnion(unionId);
            if (other != null && other != u) {
                throw new Fail("该微信已绑定其他账号");
            }
            u.unionId = unionId;
            return obj("userId", u.id);
        }
        if (r.params.containsKey("nickName")) {
            try {
                String phone = free(r.get("mobile")), carNo = need(r.get("carNo"), "请输入车牌号");
                checkCode(phone, "1", r.get("code"));
                User u = newUser(phone, r.get("nickName"));
                addCar(u, carNo);
                u.unionId = unionId;
                return obj("userId", u.id);
            } catch (Fail f) {
                throw new Fail(f.status, f.getMessage(), obj("message", f.getMessage()));
            }
        }
        if (r.params.containsKey("mobile")) {
            String phone = need(r.get("mobile"), "请输入手机号");
            User u = byPhone(phone);
            checkCode(phone, u != null ? "3" : "1", r.get("code"));
            String isNew = u == null ? "1" : "0";
            if (u == null) {
                u = newUser(phone, "");
            } else if (!u.unionId.isEmpty() && !u.unionId.equals(unionId)) {
                throw new Fail("该手机号已绑定其他微信");
            }
            u.unionId = unionId;
            return obj("userId", u.id, "newUser", isNew);
        }
        User u = byUnion(unionId);
        if (u == null) {
            throw new Fail("1", "该微信尚未绑定手机号", obj("errorCode", "3"));
        }
        return obj("userId", u.id);
    }

    private Object stationList(Req r) {
        String type = r.get("stationType"), name = r.get("stationName"), fuelType = r.get("fuelType");
        double[] at = point(r.get("longit"), r.get("latitude"));
        double radius = r.get("distance").isEmpty() ? Double.MAX_VALUE : Double.parseDouble(r.get("distance"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : stations.values()) {
            if ((type.isEmpty() || "0".equals(type) || type.equals(str(s, "stationType")))
                    && str(s, "stationName").contains(name) && (fuelType.isEmpty() || fuel(s, fuelType) != null)) {
                JsonObject row = brief(s);
                if (at != null) {
                    double km = km(at[0], at[1], s.get("longitude").getAsDouble(), s.get("latitude").getAsDouble());
                    if (km > radius) {
                        continue;
                    }
                    row.addProperty("distance", fmt(BigDecimal.valueOf(km)));
                }
                rows.add(row);
            }
        }
        if (at != null) {
            rows.sort(Comparator.comparingDouble(o -> o.get("distance").getAsDouble()));
        }
        if (!r.get("pageSize").isEmpty()) {
            int size = Integer.parseInt(r.get("pageSize")), page = r.get("pageNum").isEmpty() ? 1 : Integer.parseInt(r.get("pageNum"));
            rows = rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size));
        }
        return list(rows);
    }

    /** Stations of the type within {@code distance} km of the straight route begin to end, nearest to the start first. */
    private Object stationsByLine(Req r) {
        double[] begin = point(r.get("beginLon"), r.get("beginLat")), end = point(r.get("endLon"), r.get("endLat"));
        if (begin == null || end == null) {
            throw new Fail("请选择起点和终点");
        }
        double width = r.get("distance").isEmpty() ? Double.MAX_VALUE : Double.parseDouble(r.get("distance"));
        // Local flat projection in km around the start; fine over a city or a region.
        double kx = 111.32 * Math.cos(Math.toRadians(begin[1])), ky = 110.574;
        double ex = (end[0] - begin[0]) * kx, ey = (end[1] - begin[1]) * ky, len2 = ex * ex + ey * ey;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : stations.values()) {
            String type = r.get("stationType");
            if (!type.isEmpty() && !"0".equals(type) && !type.equals(str(s, "stationType"))) {
                continue;
            }
            double px = (s.get("longitude").getAsDouble() - begin[0]) * kx, py = (s.get("latitude").getAsDouble() - begin[1]) * ky;
            double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, (px * ex + py * ey) / len2));
            double off = Math.hypot(px - t * ex, py - t * ey);
            if (off <= width) {
                JsonObject row = brief(s);
                row.addProperty("distance", fmt(BigDecimal.valueOf(off)));
                row.addProperty("along", t);
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingDouble(o -> o.get("along").getAsDouble()));
        for (JsonObject row : rows) {
            row.remove("along");
        }
        return list(rows);
    }

    private Object orderParam(Req r) {
        User u = r.user();
        JsonObject s = station(r.get("stationId"));
        if (u.cars.isEmpty()) {
            throw new Fail("请先添加车辆");
        }
        JsonObject station = obj("companyId", str(s, "id"));
        for (String k : new String[]{"stationName", "stationType", "discountType", "describeImg", "latitude", "longitude"}) {
            station.add(k, s.get(k));
        }
        int kind = stationKind(s);
        JsonArray cars = new JsonArray(), guns = new JsonArray();
        for (JsonObject c : u.cars) {
            cars.add(obj("carNo", str(c, "carNo")));
        }
        for (JsonElement g : seed.getAsJsonObject("common").getAsJsonArray("3".equals(str(s, "stationType")) ? "car_repair" : "oil_gun")) {
            guns.add(obj("value", str(g.getAsJsonObject(), "value")));
        }
        return obj("station", station, "account", obj("balance", fmt(u.beans[3]), "oil", fmt(kind > 0 ? u.beans[kind] : ZERO)),
                "fuelList", s.get("fuels"), "carList", cars, "gunNoList", guns);
    }

    /**
     * Pays from the user's beans: first the station's own bean kind where it takes them
     * (discountType 1: 油豆 at oil stations, 气豆 at gas stations), then 途悠豆. A fuel order is
     * priced from the station's fuel and the quantity; other orders take the amount sent.
     */
    private Object pay(Req r, boolean other) {
        User u = r.user();
        JsonObject s = station(r.get("companyId"));
        JsonObject fuel = other ? null : fuel(s, r.get("fuelType"));
        BigDecimal unit = fuel != null ? positive(r.get("unit")) : null;
        BigDecimal total = fuel != null ? money(str(fuel, "fuelPrice")).multiply(unit) : positive(r.get("payPeas"));
        BigDecimal list = fuel != null ? money(str(fuel, "listPrice")).multiply(unit) : total;
        total = total.setScale(2, RoundingMode.HALF_UP);
        int kind = stationKind(s);
        BigDecimal fromBeans = kind > 0 ? u.beans[kind].min(total) : ZERO;
        BigDecimal fromBalance = total.subtract(fromBeans);
        if (fromBalance.compareTo(u.beans[3]) > 0) {
            throw new Fail("余额不足");
        }
        String no = orderNo(), title = r.get("payTitle");
        if (fromBeans.signum() > 0) {
            u.beans[kind] = u.beans[kind].subtract(fromBeans);
            change(u, no, "消费", "-" + fmt(fromBeans), kind, "3");
        }
        if (fromBalance.signum() > 0) {
            u.beans[3] = u.beans[3].subtract(fromBalance);
            change(u, no, "消费", "-" + fmt(fromBalance), 3, "3");
        }
        JsonObject order = obj("orderNo", no, "stationName", str(s, "stationName"), "totalFee", fmt(list), "realPaid", fmt(total),
                "coupon", fmt(list.subtract(total)), "orderTitle", title, "payTime", now(), "orderStatus", "3",
                "amountType", String.valueOf(fromBeans.signum() > 0 ? kind : 3), "payMethod", "余额支付",
                "carNo", r.get("payCarNo"), "gunNo", r.get("gunNo"));
        if (fuel != null) {
            order.addProperty("unit", unit.toPlainString());
            order.addProperty("fuelDetail", str(fuel, "fuelDetail"));
        }
        u.spendings.add(0, order);
        s.addProperty("orderQuantity", s.get("orderQuantity").getAsInt() + 1);
        return null;
    }

    /**
     * An Alipay or WeChat order (a payment at a station, or else a recharge). It
     * is kept unpaid: nothing here can take the money, so queries answer unpaid.
     */
    private Object newOrder(Req r, boolean alipay, boolean atStation) {
        User u = r.user();
        JsonObject station = atStation ? station(r.get("companyId")) : null;
        BigDecimal money = positive(r.get("money"));
        String no = orderNo(), title = r.get("payTitle");
        JsonObject order = obj("orderNo", no, "userId", u.id, "title", title, "money", fmt(money), "paid", false,
                "rechargeType", r.get("rechargeType"));
        if (station != null) {
            order.addProperty("stationId", str(station, "id"));
        }
        orders.put(no, order);
        change(u, no, title, (station == null ? "+" : "-") + fmt(money),
                station == null ? kind(r.get("rechargeType")) : 3, "1");
        JsonObject pay = seed.getAsJsonObject("pay");
        if (alipay) {
            String biz = GSON.toJson(obj("out_trade_no", no, "total_amount", fmt(money), "subject", title));
            try {
                // The order string has no sign or sign_type, which Alipay needs in an app payment
                // order.
                return obj("orderNo", no, "data", "app_id=" + str(pay, "alipayAppId") + "&biz_content=" + URLEncoder.encode(biz, "UTF-8")
                        + "&charset=utf-8&method=alipay.trade.app.pay&version=1.0&timestamp=" + URLEncoder.encode(now(), "UTF-8"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        JsonObject wx = obj("appid", str(pay, "wechatAppId"), "noncestr", Long.toHexString(random.nextLong()),
                "package", "Sign=WXPay", "partnerid", str(pay, "wechatPartnerId"), "prepayid", "wx" + no,
                "timestamp", System.currentTimeMillis() / 1000);
        StringBuilder sign = new StringBuilder();
        for (Map.Entry<String, JsonElement> e : wx.entrySet()) {
            sign.append(e.getKey()).append('=').append(e.getValue().getAsString()).append('&');
        }
        wx.addProperty("sign", md5(sign + "key=" + str(pay, "wechatKey")).toUpperCase());
        wx.addProperty("orderNo", no);
        return wx;
    }

    private Object transfer(Req r) {
        User u = r.user();
        User to = byPhone(r.get("username"));
        if (to == null) {
            throw new Fail("收款账户不存在");
        }
        if (to == u) {
            throw new Fail("不能给自己转账");
        }
        if (!to.name.isEmpty() && !to.name.equals(r.get("name"))) {
            throw new Fail("收款人姓名与账户不符");
        }
        int kind = kind(r.get("amountType"));
        BigDecimal amount = positive(r.get("payPeas"));
        if (amount.compareTo(u.beans[kind]) > 0) {
            throw new Fail(KIND[kind] + "余额不足");
        }
        u.beans[kind] = u.beans[kind].subtract(amount);
        to.beans[kind] = to.beans[kind].add(amount);
        String no = orderNo();
        JsonObject row = obj("orderNo", no, "amount", fmt(amount), "amountType", String.valueOf(kind), "payTime", now(),
                "remark", r.get("remark"), "orderStatus", "3", "fromName", u.name, "fromMobile", u.phone, "fromThumbnail", "",
                "toName", to.name, "toMobile", to.phone, "toThumbnail", "");
        JsonObject in = row.deepCopy();
        row.addProperty("flowType", "2");
        in.addProperty("flowType", "1");
        u.transfers.add(0, row);
        to.transfers.add(0, in);
        change(u, no, "转账", "-" + fmt(amount), kind, "3");
        change(to, no, "收款", "+" + fmt(amount), kind, "3");
        return null;
    }

    /**
     * password "1" turns password-free pay on (status 1); any other value is the new 6-digit pay
     * password (status 2). Once a password is set (status 2), the old one must be sent to change
     * either.
     */
    private Object setPayPassword(Req r) {
        User u = r.user();
        String password = r.get("password");
        if (u.payStatus == 2 && !u.payPassword.equals(r.get("oldPassword"))) {
            throw new Fail("原支付密码错误");
        }
        if ("1".equals(password)) {
            u.payStatus = 1;
        } else if (password.matches("\\d{6}")) {
            u.payPassword = password;
            u.payStatus = 2;
        } else {
            throw new Fail("支付密码须为6位数字");
        }
        return null;
    }

    // ------------------------------------------------------------------ rules and helpers

    private User byPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private User byUnion(String unionId) {
        for (User u : users.values()) {
            if (u.unionId.equals(unionId)) {
                return u;
            }
        }
        return null;
    }

    private User known(String phone) {
        User u = byPhone(phone);
        if (u == null) {
            throw new Fail("该手机号未注册");
        }
        return u;
    }

    private String free(String phone) {
        need(phone, "请输入手机号");
        if (byPhone(phone) != null) {
            throw new Fail("该手机号已注册");
        }
        return phone;
    }

    private User newUser(String phone, String name) {
        User u = new User(String.valueOf(nextUser++), phone);
        u.name = name;
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
        }
        u.invitation = code.toString();
        users.put(u.id, u);
        return u;
    }

    private JsonObject addCar(User u, String carNo) {
        carNo = need(carNo.toUpperCase(), "请输入车牌号");
        for (JsonObject c : u.cars) {
            if (str(c, "carNo").equals(carNo)) {
                throw new Fail("该车牌已绑定");
            }
        }
        JsonObject car = obj("id", String.valueOf(nextCar++), "userId", u.id, "carNo", carNo);
        u.cars.add(car);
        return car;
    }

    /** Checks and uses up the code last sent to the phone for the type. */
    private void checkCode(String phone, String type, String code) {
        String[] sent = codes.getOrDefault(phone + "|" + type, "|0").split("\\|");
        if (code.isEmpty() || !sent[0].equals(code) || System.currentTimeMillis() - Long.parseLong(sent[1]) > CODE_LIFE) {
            throw new Fail("验证码错误或已过期");
        }
        codes.remove(phone + "|" + type);
    }

    private JsonObject station(String id) {
        JsonObject s = stations.get(id);
        if (s == null) {
            throw new Fail("站点不存在");
        }
        return s;
    }

    /** The station without its fuel and service lists, as the list and item replies carry it. */
    private static JsonObject brief(JsonObject s) {
        JsonObject o = s.deepCopy();
        o.remove("fuels");
        o.remove("services");
        return o;
    }

    /** The station's fuel by code, by its "code|name" detail, or by its name. */
    private static JsonObject fuel(JsonObject s, String key) {
        for (JsonElement e : s.getAsJsonArray("fuels")) {
            JsonObject f = e.getAsJsonObject();
            String detail = str(f, "fuelDetail");
            if (str(f, "fuelType").equals(key) || detail.equals(key) || detail.substring(detail.indexOf('|') + 1).equals(key)) {
                return f;
            }
        }
        return null;
    }

    /** The bean kind a station takes besides 途悠豆: 2 油豆 at oil stations, 1 气豆 at gas stations, else 0. */
    private static int stationKind(JsonObject s) {
        if (!"1".equals(str(s, "discountType"))) {
            return 0;
        }
        String type = str(s, "stationType");
        return "1".equals(type) ? 2 : "2".equals(type) ? 1 : 0;
    }

    private static String fuelName(String fuelType) {
        return "fuel_gas".equals(fuelType) ? "天然气" : "fuel_diesel".equals(fuelType) ? "柴油" : "fuel_oil".equals(fuelType) ? "汽油" : "";
    }

    private static int kind(String amountType) {
        if (!Arrays.asList("1", "2", "3").contains(amountType)) {
            throw new Fail("豆子类型错误");
        }
        return Integer.parseInt(amountType);
    }

    /** Beans that money buys for the kind: money × rate, plus the gift of the highest tier it reaches. */
    private BigDecimal beansFor(BigDecimal money, int kind) {
        JsonObject recharge = seed.getAsJsonObject("recharge");
        BigDecimal gift = BigDecimal.ZERO;
        for (JsonElement t : recharge.getAsJsonArray("tiers")) {
            if (money.compareTo(money(str(t.getAsJsonObject(), "money"))) >= 0) {
                gift = gift.max(money(str(t.getAsJsonObject(), "gift")));
            }
        }
        return money.multiply(money(str(recharge.getAsJsonObject("rates"), String.valueOf(kind)))).add(gift);
    }

    private void change(User u, String no, String type, String amount, int kind, String status) {
        u.changes.add(0, obj("orderNo", no, "orderType", type, "amount", amount, "amountType", String.valueOf(kind),
                "payTime", now(), "orderStatus", status));
    }

    private void keep(String what, JsonObject row) {
        kept.computeIfAbsent(what, k -> new ArrayList<>()).add(row);
    }

    private String orderNo() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextOrder++);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static double[] point(String lon, String lat) {
        try {
            return new double[]{Double.parseDouble(lon), Double.parseDouble(lat)};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in km (haversine). */
    private static double km(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371.0088 * Math.asin(Math.sqrt(a));
    }

    private static BigDecimal money(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            throw new Fail("金额格式不正确");
        }
    }

    private static BigDecimal positive(String s) {
        BigDecimal v = money(s);
        if (v.signum() <= 0) {
            throw new Fail("金额须大于0");
        }
        return v;
    }

    private static String fmt(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String need(String value, String message) {
        if (value.trim().isEmpty()) {
            throw new Fail(message);
        }
        return value.trim();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A JSON object from key, value pairs; values may be JSON elements, strings, numbers or booleans. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    private static JsonArray list(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) {
            a.add(o);
        }
        return a;
    }

    private static JsonObject envelope(String status, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    // ------------------------------------------------------------------ HTTP

    /** One request's parameters, merged from the query string and a JSON, form or multipart body. */
    private final class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        final String uid;

        Req(HttpExchange ex, byte[] body) throws IOException {
            String id = ex.getRequestHeaders().getFirst("userId");
            uid = id == null ? "" : id.trim();
            form(ex.getRequestURI().getRawQuery());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (type.toLowerCase().startsWith("multipart/") && boundary.find()) {
                multipart(body, boundary.group(1));
            } else {
                text(new String(body, StandardCharsets.UTF_8));
            }
        }

        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        User user() {
            User u = users.get(uid);
            if (u == null) {
                throw new Fail("999", "登录已失效，请重新登录", null);
            }
            return u;
        }

        private void text(String s) throws IOException {
            s = s.trim();
            if (s.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : new JsonParser().parse(s).getAsJsonObject().entrySet()) {
                    if (!e.getValue().isJsonNull()) {
                        params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                    }
                }
            } else {
                form(s);
            }
        }

        private void form(String s) throws IOException {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }

        private void multipart(byte[] body, String boundary) throws IOException {
            // ISO-8859-1 keeps one char per byte, so string offsets are byte offsets.
            String all = new String(body, StandardCharsets.ISO_8859_1), delim = "--" + boundary;
            int pos = all.indexOf(delim);
            while (pos >= 0 && !all.startsWith("--", pos + delim.length())) {
                int head = pos + delim.length(), headEnd = all.indexOf("\r\n\r\n", head);
                int next = headEnd < 0 ? -1 : all.indexOf("\r\n" + delim, headEnd);
                if (next < 0) {
                    break;
                }
                String headers = all.substring(head, headEnd);
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, next);
                Matcher name = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"").matcher(headers);
                Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
                if (file.find() && name.find()) {
                    files.put(name.group(1), content);
                    fileNames.put(name.group(1), file.group(1));
                } else if (name.find()) {
                    String value = new String(content, StandardCharsets.UTF_8);
                    if (value.trim().startsWith("{")) {
                        text(value);
                    } else {
                        params.put(name.group(1), value);
                    }
                }
                pos = next + 2;
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().toString().replaceFirst("(?i)^https?://[^/]*", "").replaceFirst("[?#].*", "");
            // A path starting with "//" would parse as a host, so it is read from the raw text.
            path = URLDecoder.decode(path, "UTF-8").replaceAll("/{2,}", "/").trim();
            JsonObject version = seed.getAsJsonObject("version");
            if (path.equals(str(version, "apk"))) {
                send(ex, 200, "application/vnd.android.package-archive",
                        ("stand-in APK " + str(version, "versionName") + " (" + str(version, "versionCode") + ")").getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject out;
            int code = 200;
            synchronized (this) {
                if (files.containsKey(path)) {
                    send(ex, 200, "application/octet-stream", files.get(path));
                    return;
                }
                Api api = routes.get(path);
                if (api == null && "GET".equals(ex.getRequestMethod())) {
                    // An H5 page of the app: a plain page whose title is its path.
                    send(ex, 200, "text/html; charset=utf-8", ("<html><head><title>" + path
                            + "</title></head><body>" + path + "</body></html>").getBytes(StandardCharsets.UTF_8));
                    return;
                }
                if (api == null) {
                    code = 404;
                    out = envelope("1", "接口不存在: " + path, null);
                } else {
                    try {
                        Object result = api.call(new Req(ex, body));
                        out = result instanceof Raw ? ((Raw) result).body : envelope("0", "成功", GSON.toJsonTree(result));
                    } catch (Fail f) {
                        out = envelope(f.status, f.getMessage(), f.data);
                    } catch (RuntimeException e) {
                        out = envelope("1", "请求参数错误: " + e.getMessage(), null);
                    }
                }
            }
            send(ex, code, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
