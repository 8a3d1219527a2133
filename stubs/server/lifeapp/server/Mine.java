/* Part of the backend stand-in (see StubServer): the Mine actions (addresses, campus regions, favourites, footprints). */
package lifeapp.server;

import static lifeapp.server.Db.now;
import static lifeapp.server.Db.o;
import static lifeapp.server.Db.str;
import static lifeapp.server.Carts.fail;
import static lifeapp.server.Carts.op;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

class Mine {

    static final String P = "/CRM/SS_AddressManager.aspx";
    static final String[] COMMON = {"GoodsID", "Img1", "GoodsName", "AnotherName", "SalePrice", "TypeID", "TypeName", "DZprice", "Brand", "MainEntrepotID"};

    static void register(StubServer s) {
        Db db = s.db;
        s.on(P, "AddressTakeInfo_get", r -> {
            switch (op(r)) {
                case "0":
                    return Db.ok(Db.page(db.where("addresses", "UserID", r.get("userid")), r));
                case "2":
                    for (JsonObject a : db.where("addresses", "UserID", r.get("userid"))) {
                        if (str(a, "IsDefault").equals("true")) {
                            return Db.ok(a);
                        }
                    }
                    return Db.ok();
                case "3":
                    return Db.ok(Db.page(db.where("regions", "UniversityId", r.get("UniversityId")), r));
                case "4":
                    return Db.ok(Db.page(db.where("buildings", "RegionID", r.get("RegionID")), r));
                default:
                    return fail();
            }
        });
        s.on(P, "set_AddressTakeInfo", r -> {
            String uid = r.get("userid");
            JsonObject a = op(r).equals("0") ? o("RSID", db.nextId(), "UserID", uid) : db.find("addresses", "RSID", r.get("rsid"));
            if (op(r).equals("2")) {
                return db.table("addresses").remove(a) ? Db.ok() : fail();
            } else if (op(r).equals("0")) {
                db.table("addresses").add(a);
            } else if (a == null) {
                return fail();
            }
            String[] uni = uni(db, r.get("universityid"));
            JsonObject region = db.find("regions", "RegionID", r.get("RegionID"));
            JsonObject building = db.find("buildings", "BuildingID", r.get("BuildingID"));
            boolean def = "1".equals(r.get("isdefault"));
            if (def) {
                for (JsonObject other : db.where("addresses", "UserID", uid)) {
                    other.addProperty("IsDefault", false);
                }
            }
            a.add("IsDefault", new JsonPrimitive(def));
            for (String[] kv : new String[][] {{"UniversityID", uni[0]}, {"University", uni[1]},
                    {"DetailAddress", r.get("detailaddress")}, {"MobilePhone", r.get("mobilephone")},
                    {"ReceiveUserName", r.get("receiveusername")}, {"RegionID", r.get("RegionID")},
                    {"RegionName", str(region, "RegionName")}, {"BuildingID", r.get("BuildingID")},
                    {"Biulind", str(building, "BuildingNo")}}) {
                a.addProperty(kv[0], kv[1] == null ? "" : kv[1]);
            }
            return Db.ok();
        });
        s.on(P, "set_SSGoodsCollectInfo", r -> {
            String uid = r.get("userid");
            switch (op(r)) {
                case "0":
                    collect(db, uid, r.get("goodsid"), "0");
                    return Db.ok();
                case "1":
                    db.table("collections").removeIf(c -> str(c, "UserID").equalsIgnoreCase(uid)
                            && str(c, "GoodsID").equalsIgnoreCase(r.get("goodsid")));
                    return Db.ok();
                case "4":
                    for (String gid : String.valueOf(r.get("goodsid")).split(",")) {
                        collect(db, uid, gid, r.get("collecttype"));
                    }
                    Carts.uncart(db, uid, r.get("goodsid"));
                    return Db.ok();
                default:
                    return fail();
            }
        });
        s.on(P, "SSGoodsCollect_get", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : db.where("collections", "UserID", r.get("userid"))) {
                JsonObject row = common(db, c, "SS_GoodsCollectId");
                if (row != null) {
                    rows.add(0, row);
                }
            }
            return Db.ok(Db.page(rows, r));
        });
        s.on(P, "SSMyFootPrint_get", r -> {
            List<JsonObject> prints = new ArrayList<>(db.where("footprints", "UserID", r.get("userid")));
            prints.sort((a, b) -> str(b, "CreateDate").compareTo(str(a, "CreateDate")));
            List<JsonObject> rows = new ArrayList<>();
            Set<String> seen = new HashSet<>();
            for (JsonObject f : prints) {
                if (!f.has("SS_MyFootPrintId")) {
                    f.addProperty("SS_MyFootPrintId", db.nextId());
                }
                JsonObject row = common(db, f, "SS_MyFootPrintId");
                if (row != null && seen.add(str(f, "GoodsID").toLowerCase(Locale.ROOT)) && (r.get("goodskind") == null
                        || Carts.kind(db.find("goods", "GoodsID", str(f, "GoodsID"))).equals(r.get("goodskind")))) {
                    rows.add(row);
                }
            }
            return Db.ok(Db.page(rows, r));
        });
    }

    static void collect(Db db, String uid, String gid, String type) {
        for (JsonObject c : db.where("collections", "UserID", uid)) {
            if (str(c, "GoodsID").equalsIgnoreCase(gid)) {
                return;
            }
        }
        JsonObject g = db.find("goods", "GoodsID", gid);
        db.table("collections").add(o("SS_GoodsCollectId", db.nextId(), "UserID", uid, "GoodsID", gid,
                "MainEntrepotID", str(g, "MainEntrepotID"), "TypeID", str(g, "TypeID"), "Type", type == null ? "0" : type,
                "Status", "1", "CreateDate", now()));
    }

    /** A favourite or footprint row as the app's Common bean reads it, joined with its goods (null if gone). */
    static JsonObject common(Db db, JsonObject row, String idKey) {
        JsonObject g = db.find("goods", "GoodsID", str(row, "GoodsID"));
        if (g == null) {
            return null;
        }
        JsonObject c = o(idKey, str(row, idKey), "UserId", str(row, "UserID"), "Status", str(row, "Status"), "Type", str(row, "Type"),
                "CreateDate", str(row, "CreateDate"), "DateModified", str(row, "CreateDate"));
        for (String k : COMMON) {
            c.addProperty(k, str(g, k));
        }
        if (!str(row, "MainEntrepotID").isEmpty()) {
            c.addProperty("MainEntrepotID", str(row, "MainEntrepotID"));
        }
        return c;
    }

    /** The university's id as the store spells it and its name (the id lower-cased and "" when unknown). */
    static String[] uni(Db db, String id) {
        for (String k : new String[] {"UniversityId", "UniversityID"}) {
            JsonObject u = db.find("universities", k, id);
            if (u != null) {
                return new String[] {str(u, k), str(u, "UniversityName")};
            }
        }
        return new String[] {id == null ? "" : id.toLowerCase(Locale.ROOT), ""};
    }
}
