/* Part of the backend stand-in (see StubServer): the Carts actions (cart lines, orders, order counters). */
package lifeapp.server;

import static lifeapp.server.Db.now;
import static lifeapp.server.Db.o;
import static lifeapp.server.Db.str;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

class Carts {

    static final String P = "/ShoppingCart/ShoppingCart.aspx";

    static void register(StubServer s) {
        Db db = s.db;
        s.on(P, "ShoppingCart_get", r -> {
            String uid = r.get("UserID");
            switch (op(r)) {
                case "40": {
                    String gid = r.get("GoodsID");
                    int n = r.num("Num", 1);
                    for (JsonObject l : db.where("cartlines", "UserID", uid)) {
                        if (str(l, "GoodsID").equalsIgnoreCase(gid)) {
                            l.addProperty("Num", String.valueOf(n + dec(str(l, "Num")).intValue()));
                            return Db.ok();
                        }
                    }
                    JsonObject g = db.find("goods", "GoodsID", gid);
                    String kind = g == null ? "0" : kind(g);
                    db.table("cartlines").add(o("CGID", db.nextId(), "CartID", "C" + uid, "UserID", uid, "GoodsID", gid,
                            "GoodsName", g == null ? r.get("GoodsName") : str(g, "GoodsName"), "Num", n,
                            "ActualUnitPrice", g == null ? r.get("ActualUnitPrice") : price(g),
                            "UnitPrice", g == null ? r.get("UnitPrice") : str(g, "SalePrice"),
                            "UnitName", g == null ? r.get("UnitName") : str(g, "UnitName"), "Img1", str(g, "Img1"),
                            "EntrepotID", r.get("EntrepotID") != null ? r.get("EntrepotID") : str(g, "MainEntrepotID"),
                            "TypeID", str(g, "TypeID"), "AnotherName", str(g, "AnotherName"), "GoodsKind", kind, "kind", kind,
                            "Remark", "", "UniversityId", r.get("UniversityId"), "CreateDate", now()));
                    return Db.ok();
                }
                case "45": {
                    String uni = r.get("UniversityId");
                    JsonArray lines = new JsonArray();
                    BigDecimal total = BigDecimal.ZERO;
                    for (JsonObject l : db.where("cartlines", "UserID", uid)) {
                        if (uni == null || str(l, "UniversityId").isEmpty() || str(l, "UniversityId").equalsIgnoreCase(uni)) {
                            lines.add(l);
                            total = total.add(dec(str(l, "Num")).multiply(dec(str(l, "ActualUnitPrice"))));
                        }
                    }
                    JsonArray zone = new JsonArray();
                    for (JsonObject g : db.table("goods")) {
                        if (dec(str(g, "DZprice")).compareTo(dec(str(g, "GuidedPrice"))) < 0
                                && (uni == null || str(g, "UniversityId").equalsIgnoreCase(uni))) {
                            zone.add(g);
                        }
                    }
                    JsonArray carts = new JsonArray();
                    carts.add(o("CartID", "C" + uid, "CartCode", "C" + uid, "UserID", uid, "Remark", "",
                            "TotalAmt", money(total), "listinfo", lines));
                    JsonObject res = Db.ok(carts);
                    res.add("data1", zone);
                    return res;
                }
                case "44": {
                    JsonObject l = db.find("cartlines", "CGID", r.get("CGID"));
                    if (l == null) {
                        return fail();
                    }
                    l.addProperty("Num", String.valueOf(dec(str(l, "Num")).intValue() + ("1".equals(r.get("type")) ? -1 : 1)));
                    return Db.ok();
                }
                case "8":
                    uncart(db, uid, r.get("goodids"));
                    return Db.ok();
                default:
                    return fail();
            }
        });
        s.on(P, "LessonAssessment_get", r -> {
            int[] c = new int[3];
            for (JsonObject o : db.where("orders", "UserID", r.get("UserID"))) {
                String st = str(o, "OrderStatus");
                c[0] += st.equals("0") ? 1 : 0;
                c[1] += st.equals("2") ? 1 : 0;
                c[2] += st.equals("5") && !"true".equals(str(o, "IsEvaluation")) ? 1 : 0;
            }
            JsonObject res = Db.ok();
            res.addProperty("DFK", String.valueOf(c[0]));
            res.addProperty("DSH", String.valueOf(c[1]));
            res.addProperty("DPJ", String.valueOf(c[2]));
            return res;
        });
        s.on(P, "Orderlist_set", r -> {
            if (op(r).equals("2")) {
                String st = r.get("OrderStatus");
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject o : db.where("orders", "UserID", r.get("UserID"))) {
                    if (st == null || st.isEmpty() || st.equals(str(o, "OrderStatus"))) {
                        rows.add(o);
                    }
                }
                Collections.reverse(rows);
                return Db.ok(Db.page(rows, r));
            }
            JsonObject o = db.find("orders", "OrderID", r.get("OrderId"));
            if (o == null) {
                return fail();
            }
            switch (op(r)) {
                case "3":
                    db.table("orders").remove(o);
                    return Db.ok();
                case "4":
                    o.addProperty("OrderStatus", "6");
                    return Db.ok();
                case "6":
                    o.addProperty("OrderStatus", "5");
                    o.addProperty("CompleteDate", now());
                    o.addProperty("IsEvaluation", false);
                    return Db.ok();
                case "12":
                    for (String k : new String[] {"ProductConfDegree", "SellerServiceAttitude", "LogisticsDeliveryAttitude", "BuyingExperience"}) {
                        o.addProperty(k, r.get(k));
                    }
                    o.addProperty("IsEvaluation", true);
                    for (JsonElement g : o.getAsJsonArray("Ordergoods")) {
                        db.table("reviews").add(o("GoodsID", str(g.getAsJsonObject(), "GoodsID"), "OrderID", str(o, "OrderID"),
                                "UserID", str(o, "UserID"), "Content", r.get("BuyingExperience"),
                                "ProductConfDegree", r.get("ProductConfDegree"), "CreateDate", now()));
                    }
                    return Db.ok();
                default:
                    return fail();
            }
        });
        s.on(P, "set_orderlist", r -> {
            String uid = r.get("UserID");
            Map<String, List<JsonObject>> kinds = new TreeMap<>();
            for (JsonElement e : JsonParser.parseString(r.get("cartgoodinfo")).getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject();
                JsonObject g = db.find("goods", "GoodsID", str(c, "GoodsID"));
                String k = g == null ? str(c, "GoodsKind") : kind(g);
                kinds.computeIfAbsent("0".equals(k) ? "0" : "2", x -> new ArrayList<>()).add(c);
            }
            List<JsonObject> orders = new ArrayList<>();
            BigDecimal all = BigDecimal.ZERO;
            String stamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            for (Map.Entry<String, List<JsonObject>> k : kinds.entrySet()) {
                boolean fruit = k.getKey().equals("2");
                String id = db.nextId();
                JsonArray goods = new JsonArray();
                BigDecimal sum = BigDecimal.ZERO;
                int count = 0;
                StringBuilder ids = new StringBuilder();
                for (JsonObject c : k.getValue()) {
                    JsonObject g = db.find("goods", "GoodsID", str(c, "GoodsID"));
                    String p = g == null ? str(c, "ActualUnitPrice") : price(g);
                    int n = dec(str(c, "Num")).intValue();
                    goods.add(o("OGID", db.nextId(), "OrderID", id, "GoodsID", str(c, "GoodsID"),
                            "GoodsName", g == null ? str(c, "GoodsName") : str(g, "GoodsName"), "img", str(g, "Img1"),
                            "SpecificationModel", str(g, "SpecificationModel"), "UnitID", str(g, "UnitID"),
                            "UnitName", str(c, "UnitName"), "UnitPrice", str(g, "SalePrice"), "Num", n,
                            "EntrepotID", str(c, "EntrepotID"), "ActualUnitPrice", p, "Remark", "", "GoodsKind", k.getKey()));
                    sum = sum.add(dec(p).multiply(BigDecimal.valueOf(n)));
                    count += n;
                    ids.append(str(c, "GoodsID")).append(',');
                }
                BigDecimal cut = BigDecimal.ZERO;
                JsonObject coupon = db.find("coupons", "M_DiscountId", r.get("CouponsId"));
                if (orders.isEmpty() && "1".equals(r.get("IsUsedCoupon")) && coupon != null) {
                    cut = dec(str(coupon, "Value")).min(sum.divide(BigDecimal.valueOf(2)));
                    coupon.addProperty("BeenUsed", "1");
                }
                JsonObject ord = o("OrderID", id, "OrderCode", "DD" + stamp + id, "UserID", uid, "CartID", r.get("CartID"),
                        "CartCode", r.get("CartID"), "UserName", r.get("UserName"), "UserPhone", r.get("UserPhone"),
                        "UserAddress", r.get("UserAddress"), "ReceiveStuInfoID", r.get("ReceiveStuInfoID"),
                        "ReceUniversityid", r.get("UniversityID"), "ReceUniversityname", r.get("UniversityName"),
                        "UniversityId", r.get("UniversityID"), "UniversityName", r.get("UniversityName"),
                        "OrderStatus", "2".equals(r.get("PayType")) ? "1" : "0", "PayType", r.get("PayType"), "PayTime", "",
                        "IsOpenInvoice", r.get("IsOpenInvoice"), "IsReturnOrder", r.get("IsReturnOrder"),
                        "IsUsedCoupon", cut.signum() > 0 ? "1" : "0", "CouponsId", cut.signum() > 0 ? r.get("CouponsId") : "",
                        "CouponsValue", money(cut), "TotalAmt", money(sum.subtract(cut)), "OrderNum", count,
                        "DeliveryTime", r.get(fruit ? "DeliveryTime1" : "DeliveryTime"), "Remark", r.get(fruit ? "Remark1" : "Remark"),
                        "CreateDate", now(), "IsEvaluation", new JsonPrimitive(false), "Ordergoods", goods);
                db.table("orders").add(ord);
                orders.add(ord);
                all = all.add(sum.subtract(cut));
                uncart(db, uid, ids.toString());
            }
            JsonObject res = Db.ok(kinds.containsKey("0") ? orders.get(0) : new JsonObject());
            res.add("data1", kinds.containsKey("2") ? orders.get(orders.size() - 1) : new JsonObject());
            res.addProperty("totalPrice", money(all));
            return res;
        });
    }

    /** Removes the user's cart lines of the comma-separated goods ids. */
    static void uncart(Db db, String uid, String goodsIds) {
        List<String> ids = Arrays.asList(String.valueOf(goodsIds).toLowerCase(Locale.ROOT).split(","));
        db.table("cartlines").removeIf(l -> str(l, "UserID").equalsIgnoreCase(uid)
                && ids.contains(str(l, "GoodsID").toLowerCase(Locale.ROOT)));
    }

    static String op(StubServer.Req r) {
        return String.valueOf(r.get("operation"));
    }

    static JsonObject fail() {
        return Db.status("fail", "0");
    }

    static BigDecimal dec(String v) {
        try {
            return new BigDecimal(v.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** The price a buyer pays for the goods: the discounted price, else the sale price. */
    static String price(JsonObject g) {
        for (String k : new String[] {"DZprice", "discountprice", "SalePrice"}) {
            if (!str(g, k).isEmpty()) {
                return str(g, k);
            }
        }
        return "0";
    }

    static String kind(JsonObject g) {
        return str(g, "GoodsKind").isEmpty() ? "0" : str(g, "GoodsKind");
    }
}
