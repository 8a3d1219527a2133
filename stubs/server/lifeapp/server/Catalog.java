/* Part of the backend stand-in (see StubServer): the Catalog actions (categories, goods, fruit, banners, home lists). */
package lifeapp.server;

import static lifeapp.server.Db.arr;
import static lifeapp.server.Db.now;
import static lifeapp.server.Db.o;
import static lifeapp.server.Db.str;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;


class Catalog {

    static void register(StubServer s) {
        Db db = s.db;
        s.on(Accounts.COMMON, "GoodsTypeInfo_get", r -> {
            int op = r.num("operation", -1);
            if (op == 0 || op == 1) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject c : db.where("categories", "kind", r.get("kind"))) {
                    if (str(c, "parentid").equals(op == 0 ? "" : r.get("parentid"))) {
                        rows.add(c);
                    }
                }
                return Db.ok(arr(rows.subList(0, Math.min(rows.size(), 12))));
            }
            if (op == 12) {
                List<JsonObject> rows = goods(db, r.get("universityid"), "2");
                rows.removeIf(g -> r.get("Value") != null && !str(g, "TypeID").equalsIgnoreCase(r.get("Value")));
                return Db.ok(arr(rows));
            }
            if (op == 6) {
                List<JsonObject> second = new ArrayList<>();
                for (JsonObject h : db.table("secondhand")) {
                    if (str(h, "State").matches("0?")) {
                        JsonObject d = h.deepCopy();
                        JsonObject u = db.find("users", "UserId", str(h, "ReleaseUserID"));
                        for (String k : new String[] {"Nickname", "UserName", "Ext", "UniversityName"}) {
                            if (u != null && !d.has(k)) {
                                d.addProperty(k, str(u, k));
                            }
                        }
                        second.add(d);
                    }
                }
                second.sort(Comparator.comparing((JsonObject h) -> str(h, "ReleaseDate")).reversed());
                JsonObject res = Db.ok(arr(second.subList(0, Math.min(second.size(), 6))));
                res.add("data1", views(db, hot(db, goods(db, r.get("universityid"), "0"), null, 6)));
                return res;
            }
            return Db.status("fail", "0");
        });
        s.on("/ShoppingCart/ShoppingCart.aspx", "carouselinfo_get", r -> Db.ok(Db.page(db.table("carousel"), r)));
        s.on("/CRM/RepertoryController.aspx", "RepertoryController_get", r -> {
            int op = r.num("operation", -1);
            if (op == 0) {
                List<JsonObject> rows = goods(db, r.get("universityid"), "0");
                String key = String.valueOf(r.get("goodsname")).toLowerCase();
                rows.removeIf(g -> !(str(g, "GoodsName") + " " + str(g, "AnotherName")).toLowerCase().contains(key));
                return Db.ok(views(db, rows));
            }
            if (op == 10) {
                List<JsonObject> rows = goods(db, r.get("universityid"), r.get("goodskind") == null ? "0" : r.get("goodskind"));
                rows.removeIf(g -> !str(g, "TypeID").equalsIgnoreCase(r.get("typeid")));
                return cart(Db.ok(views(db, rows)), db, r);
            }
            JsonObject g = db.find("goods", "GoodsID", r.get("goodsid"));
            if (g == null || (op != 2 && op != 77)) {
                return Db.status("fail", "0");
            }
            if (op == 77) {
                return cart(Db.ok(g), db, r);
            }
            String user = r.get("userid") == null ? "" : r.get("userid");
            JsonObject d = view(db, g);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject h : hot(db, goods(db, str(g, "UniversityId"), "0"), g, 4)) {
                list.add(o("Img1", str(h, "Img1"), "AnotherName", str(h, "AnotherName"), "SalePrice", str(h, "SalePrice"), "DZprice", str(h, "DZprice")));
            }
            d.add("list", arr(list));
            boolean collected = false;
            for (JsonObject c : db.where("collections", "UserID", user)) {
                collected |= str(c, "GoodsID").equalsIgnoreCase(str(g, "GoodsID"));
            }
            d.addProperty("IsCollect", collected ? "1" : "0");
            if (db.find("users", "UserId", user) != null) {
                db.table("footprints").removeIf(f -> str(f, "UserID").equals(user) && str(f, "GoodsID").equals(str(g, "GoodsID")));
                db.table("footprints").add(0, o("SS_MyFootPrintId", db.nextId(), "UserID", user, "GoodsID", str(g, "GoodsID"),
                        "MainEntrepotID", str(g, "MainEntrepotID"), "TypeID", str(g, "TypeID"), "CreateDate", now()));
            }
            JsonObject res = cart(Db.ok(d), db, r);
            res.addProperty("num", String.valueOf(sales(db, g)));
            return res;
        });
        s.on("/CRM/SpecialSaleGoods.aspx", "SpecialSaleGoods_get", r -> {
            List<JsonObject> rows = goods(db, r.get("universityid"), "0");
            rows.removeIf(g -> str(g, "DiscountID").isEmpty());
            return cart(Db.ok(views(db, rows)), db, r);
        });
    }

    /** The goods of a kind ("0" goods, "2" fruit) at a school (any school when none is sent). */
    static List<JsonObject> goods(Db db, String school, String kind) {
        List<JsonObject> rows = db.where("goods", "GoodsKind", kind);
        rows.removeIf(g -> school != null && !school.isEmpty() && !str(g, "UniversityId").equalsIgnoreCase(school));
        return rows;
    }

    /** The goods row with the reviews of srvB's "reviews" table added to its seeded ones. */
    static JsonObject view(Db db, JsonObject g) {
        JsonObject v = g.deepCopy();
        List<JsonObject> rs = db.where("reviews", "GoodsID", str(g, "GoodsID"));
        if (!rs.isEmpty()) {
            int n = (int) num(str(g, "EvaluateCount"));
            double good = n * num(str(g, "HPing"));
            for (JsonObject x : rs) {
                good += num(str(x, "ProductConfDegree")) >= 4 ? 1 : 0;
            }
            v.addProperty("EvaluateCount", String.valueOf(n + rs.size()));
            v.addProperty("HPing", String.format("%.2f", good / (n + rs.size())));
            if (!str(rs.get(rs.size() - 1), "Content").isEmpty()) {
                v.addProperty("Content", str(rs.get(rs.size() - 1), "Content"));
            }
        }
        return v;
    }

    static JsonArray views(Db db, List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(g -> a.add(view(db, g)));
        return a;
    }

    static double num(String s) {
        return s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    /** The goods by sales, best first, without the given one. */
    static List<JsonObject> hot(Db db, List<JsonObject> rows, JsonObject except, int max) {
        rows.remove(except);
        rows.sort(Comparator.comparing((JsonObject g) -> sales(db, g)).reversed());
        return rows.subList(0, Math.min(rows.size(), max));
    }

    /** Sold count: the seeded "Num" plus the goods in orders that were not cancelled. */
    static int sales(Db db, JsonObject g) {
        int n = (int) num(str(g, "Num"));
        for (JsonObject o : db.table("orders")) {
            if (o.has("Ordergoods") && !str(o, "OrderStatus").equals("6")) {
                for (JsonElement l : o.getAsJsonArray("Ordergoods")) {
                    if (str(l.getAsJsonObject(), "GoodsID").equalsIgnoreCase(str(g, "GoodsID"))) {
                        n += (int) num(str(l.getAsJsonObject(), "Num"));
                    }
                }
            }
        }
        return n;
    }

    /** Adds "totalnumber": the number of goods in the user's cart. */
    static JsonObject cart(JsonObject res, Db db, StubServer.Req r) {
        int n = 0;
        for (JsonObject l : db.where("cartlines", "UserID", r.get("userid"))) {
            n += (int) num(str(l, "Num"));
        }
        res.addProperty("totalnumber", String.valueOf(n));
        return res;
    }
}
