/* Part of the backend stand-in (see StubServer): the Accounts actions (users, SMS codes, versions, feedback, delivery times, coupons). */
package lifeapp.server;

import static lifeapp.server.Db.arr;
import static lifeapp.server.Db.now;
import static lifeapp.server.Db.o;
import static lifeapp.server.Db.str;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

class Accounts {

    static final String COMMON = "/School/CommonInterface.aspx", DISCOUNT = "/Mine/Discount.aspx";

    static void register(StubServer s) {
        Db db = s.db;
        s.on(COMMON, "Login_set", r -> {
            JsonObject u = db.find("users", "UserName", r.get("UserName"));
            if (u == null || !str(u, "Password").equalsIgnoreCase(String.valueOf(r.get("Password")))) {
                return Db.status("false", "0");
            }
            return Db.ok(user(u));
        });
        s.on(COMMON, "MessageAuthentication_get", r -> {
            String mobile = r.get("mobile");
            JsonObject u = db.find("users", "UserName", mobile);
            switch (r.num("operation", -1)) {
                case 3:
                    if (r.num("type", 0) == 0 && u != null) {
                        return Db.status("此用户已存在", "2");
                    }
                    if (r.num("type", 0) == 1 && u == null) {
                        return Db.status("此用户不存在", "0");
                    }
                    int sent = 0;
                    for (JsonObject c : db.where("vcodes", "mobile", mobile)) {
                        sent += str(c, "CreateDate").startsWith(now().substring(0, 10)) ? 1 : 0;
                    }
                    if (mobile == null || mobile.isEmpty() || sent >= 5) {
                        return Db.status("fail", "0");
                    }
                    String code = String.format("%06d", new Random().nextInt(1000000));
                    db.table("vcodes").add(o("mobile", mobile, "vcode", code, "CreateDate", now()));
                    // Prints the code to standard output instead of sending it as a text message,
                    // so a run reads it from the console or from the vcodes table.
                    System.out.println("SMS to " + mobile + ": " + code);
                    return Db.ok();
                case 7:
                    return codeOk(db, mobile, r.get("vcode")) ? Db.ok() : Db.status("fail", "0");
                case 8:
                    if (u != null) {
                        return Db.status("此用户已存在", "2");
                    }
                    u = o("UserId", db.nextId(), "UserName", mobile, "Password", md5(r.get("password")), "Nickname", mobile,
                            "UniversityId", r.get("universityid"), "UniversityName", r.get("universityname"), "Ext", "");
                    db.table("users").add(u);
                    JsonObject reg = Db.ok(user(u));
                    reg.addProperty("Nickname", str(u, "Nickname"));
                    return reg;
                case 5:
                    return Db.ok(Db.page(db.table("universities"), r));
                case 6:
                    if (u == null || !codeOk(db, mobile, r.get("vcode")) || r.get("password") == null) {
                        return Db.status("fail", "0");
                    }
                    u.addProperty("Password", md5(r.get("password")));
                    return Db.ok(user(u));
                default:
                    return Db.status("fail", "0");
            }
        });
        s.on(COMMON, "Register_set", r -> {
            JsonObject u = db.find("users", "UserId", r.get("UserID"));
            if (u != null && r.num("operation", -1) == 1 && r.get("NickName") != null && !r.get("NickName").isEmpty()) {
                u.addProperty("Nickname", r.get("NickName"));
                return Db.ok();
            }
            if (u != null && r.num("operation", -1) == 2 && str(u, "Password").equalsIgnoreCase(String.valueOf(r.get("oldpass")))
                    && r.get("newpass1") != null && r.get("newpass1").equalsIgnoreCase(r.get("newpass2"))) {
                u.addProperty("Password", r.get("newpass1").toLowerCase());
                return Db.ok(user(u));
            }
            return Db.status("fail", "0");
        });
        s.on(COMMON, "UploadImg", r -> {
            JsonObject u = db.find("users", "UserId", r.get("userid"));
            byte[] jpeg = jpeg(r.body);
            if (u == null || jpeg == null) {
                return Db.status("fail", "0");
            }
            String ext = r.get("UserImgName") == null ? "a.jpg" : r.get("UserImgName");
            db.putFile("/Content/images/UserImg/" + str(u, "UserId") + "/" + ext, jpeg);
            u.addProperty("Ext", ext);
            return Db.ok(new JsonPrimitive(ext));
        });
        s.on(COMMON, "Version_get", r -> Db.ok(arr(db.where("versions", "SystemType", r.get("SystemType")))));
        s.on(COMMON, "set_FeedBackInfo", r -> {
            db.table("feedback").add(o("UserID", r.get("userid"), "Content", r.get("feedbackcount"), "CreateDate", now()));
            return Db.ok();
        });
        s.on(COMMON, "DateTime_get", r -> {
            LocalDateTime t = LocalDateTime.now().plusMinutes(59);
            int from = Math.max(8 * 60, t.getHour() * 60 + t.getMinute() / 30 * 30);
            return slots(from + 30 > 22 * 60 ? 8 * 60 : from);
        });
        s.on(COMMON, "FruitDateTime_get", r -> slots(8 * 60));
        s.on(DISCOUNT, "GetUserIDiscountList", r -> Db.ok(arr(db.where("coupons", "UserId", r.get("UserID")))));
        s.on(DISCOUNT, "GetDiscountPool", r -> {
            JsonObject p = db.find("pools", "Name", r.get("typevalue"));
            return p == null ? Db.status("fail", "0") : Db.ok(o("M_DiscountPoolId", str(p, "M_DiscountPoolId"), "Name", str(p, "Name")));
        });
        s.on(DISCOUNT, "GetDiscountForUserByPoolId", r -> {
            JsonObject p = db.find("pools", "M_DiscountPoolId", r.get("poolId"));
            String userId = r.get("UserID");
            if (p == null || db.find("users", "UserId", userId) == null) {
                return status("fail", new JsonObject());
            }
            for (JsonObject c : db.where("coupons", "UserId", userId)) {
                if (str(c, "M_DiscountPoolId").equals(str(p, "M_DiscountPoolId"))) {
                    return status("repeat", o("Name", str(c, "Name")));
                }
            }
            int left = 0;
            for (JsonObject prize : iter(p)) {
                left += Integer.parseInt(str(prize, "Count"));
            }
            if (left == 0) {
                return status("empty", new JsonObject());
            }
            int pick = new Random().nextInt(left);
            for (JsonObject prize : iter(p)) {
                int n = Integer.parseInt(str(prize, "Count"));
                if (pick < n) {
                    prize.addProperty("Count", String.valueOf(n - 1));
                    String days = str(prize, "ValidDays");
                    JsonObject c = o("M_DiscountId", db.nextId(), "UserId", userId, "M_DiscountTypeId", str(prize, "M_DiscountTypeId"),
                            "BeenUsed", "0", "DateBegin", now(), "DateEnd", LocalDateTime.now().plusDays(Integer.parseInt(days)).format(Db.ISO),
                            "Name", str(prize, "Name"), "ValidDays", days, "Value", str(prize, "Value"), "Describe", str(prize, "Describe"),
                            "M_DiscountPoolId", str(p, "M_DiscountPoolId"));
                    db.table("coupons").add(0, c);
                    return Db.ok(c);
                }
                pick -= n;
            }
            return status("empty", new JsonObject());
        });
    }

    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(String.valueOf(s).getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, d));
    }

    /** The user as login and registration answer it (no password). */
    static JsonObject user(JsonObject u) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"UserId", "UserName", "Nickname", "UniversityId", "UniversityName", "Ext"}) {
            o.addProperty(k, str(u, k));
        }
        return o;
    }

    static boolean codeOk(Db db, String mobile, String vcode) {
        List<JsonObject> sent = db.where("vcodes", "mobile", mobile);
        return !sent.isEmpty() && str(sent.get(sent.size() - 1), "vcode").equals(vcode);
    }

    static Iterable<JsonObject> iter(JsonObject pool) {
        List<JsonObject> l = new ArrayList<>();
        pool.getAsJsonArray("Prizes").forEach(e -> l.add(e.getAsJsonObject()));
        return l;
    }

    static JsonObject status(String msg, JsonObject data) {
        JsonObject o = Db.status(msg, "0");
        o.add("data", data);
        return o;
    }

    /** The JPEG in an upload body: the raw bytes, or the file part of a multipart body. */
    static byte[] jpeg(byte[] b) {
        int from = -1, to = -1;
        for (int i = 0; i + 1 < b.length; i++) {
            if ((b[i] & 0xff) == 0xff && (b[i + 1] & 0xff) == 0xd8 && from < 0) {
                from = i;
            } else if ((b[i] & 0xff) == 0xff && (b[i + 1] & 0xff) == 0xd9) {
                to = i + 2;
            }
        }
        return from < 0 || to < from ? null : Arrays.copyOfRange(b, from, to);
    }

    /** Half-hour delivery slots from the given minute of the day until 22:00. */
    static JsonObject slots(int from) {
        JsonArray a = new JsonArray();
        for (int m = from; m + 30 <= 22 * 60; m += 30) {
            a.add(o("Time", String.format("%d:%02d-%d:%02d", m / 60, m % 60, (m + 30) / 60, (m + 30) % 60)));
        }
        return Db.ok(a);
    }
}
