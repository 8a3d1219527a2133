/* Part of the backend stand-in (see StubServer): the SecondHand actions (second-hand goods, their kinds and photos). */
package lifeapp.server;

import static lifeapp.server.Db.arr;
import static lifeapp.server.Db.now;
import static lifeapp.server.Db.o;
import static lifeapp.server.Db.str;
import static lifeapp.server.Carts.fail;
import static lifeapp.server.Carts.op;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class SecondHand {

    static final String P = "/CRM/SH_SecondHandGood.aspx";
    static final String[][] FIELDS = {{"goodsname", "GoodsName"}, {"typeid", "TypeID"}, {"goodsprice", "GoodsPrice"},
        {"goodsdesc", "GoodsDesc"}, {"releaseuserphone", "ReleaseUserPhone"}, {"rolexid", "RolexID"},
        {"voicemessage", "VoiceMessage"}, {"browsenumber", "BrowseNumber"}, {"isbargain", "IsBargain"}, {"remark", "Remark"}};

    static void register(StubServer s) {
        Db db = s.db;
        s.on(P, "xiwuchuangqing", r -> {
            JsonObject res = Db.ok();
            res.add("data1", arr(db.table("secondkinds")));
            return res;
        });
        s.on(P, "ershoujizi", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject x : db.table("secondhand")) {
                if (op(r).equals("1") ? str(x, "ReleaseUserID").equals(r.get("userid"))
                        : str(x, "State").equals("0") && (r.get("typeid") == null || str(x, "TypeID").equalsIgnoreCase(r.get("typeid")))) {
                    rows.add(poster(db, x));
                }
            }
            rows.sort((a, b) -> str(b, "ReleaseDate").compareTo(str(a, "ReleaseDate")));
            return Db.ok(Db.page(rows, r));
        });
        s.on(P, "wupinxiangqiang", r -> {
            JsonObject x = db.find("secondhand", "SHGoodsID", r.get("SHGoodsID"));
            if (x == null) {
                return fail();
            }
            JsonObject res = Db.ok();
            res.add("photo", arr(db.where("shimages", "SHGoodsID", str(x, "SHGoodsID"))));
            res.add("faburen", poster(db, x));
            return res;
        });
        s.on(P, "Set_SecondHandGoods", r -> {
            JsonObject x = db.find("secondhand", "SHGoodsID", r.get("SHGoodsID"));
            switch (op(r)) {
                case "0": {
                    String uid = r.get("userid");
                    JsonObject u = db.find("users", "UserId", uid);
                    x = o("SHGoodsID", db.nextId(), "UserID", uid, "ReleaseUserID", uid, "State", "0", "ReleaseDate", now(),
                            "UniversityId", str(u, "UniversityId"), "UniversityName", str(u, "UniversityName"), "ImgUrl", "", "ImgID", "");
                    db.table("secondhand").add(x);
                    return Db.ok(fill(poster(db, x), r));
                }
                case "1":
                    return x == null ? fail() : Db.ok(fill(x, r));
                case "4":
                    if (x == null) {
                        return fail();
                    }
                    db.table("secondhand").remove(x);
                    db.table("shimages").removeAll(db.where("shimages", "SHGoodsID", str(x, "SHGoodsID")));
                    return Db.ok();
                case "5":
                    if (x == null) {
                        return fail();
                    }
                    x.addProperty("State", "1");
                    return Db.ok();
                default:
                    return fail();
            }
        });
        s.on(P, "DeleteSHGoodsImg", r -> {
            List<String> ids = Arrays.asList(String.valueOf(r.get("imgid")).split(","));
            List<JsonObject> gone = new ArrayList<>();
            for (JsonObject i : db.table("shimages")) {
                if (ids.contains(str(i, "ImgID"))) {
                    gone.add(i);
                }
            }
            db.table("shimages").removeAll(gone);
            for (JsonObject i : gone) {
                cover(db, str(i, "SHGoodsID"));
            }
            return Db.ok();
        });
        s.on(P, "UploadSHGoodsImg", r -> {
            String path = r.get("imgname"), id = r.get("shgoodsid");
            db.putFile(path, r.body);
            db.table("shimages").removeAll(db.where("shimages", "ImgUrl", path));
            db.table("shimages").add(o("ImgID", db.nextId(), "SHGoodsID", id, "ImgUrl", path));
            cover(db, id);
            return Db.ok();
        });
    }

    static JsonObject fill(JsonObject x, StubServer.Req r) {
        for (String[] f : FIELDS) {
            if (r.get(f[0]) != null) {
                x.addProperty(f[1], r.get(f[0]));
            }
        }
        return x;
    }

    /** The item with its poster's current names and avatar from the users table. */
    static JsonObject poster(Db db, JsonObject x) {
        JsonObject u = db.find("users", "UserId", str(x, "ReleaseUserID"));
        if (u != null) {
            x.addProperty("Name", str(u, "Nickname"));
            x.addProperty("Nickname", str(u, "Nickname"));
            x.addProperty("UserName", str(u, "UserName"));
            x.addProperty("Ext", str(u, "Ext"));
        }
        return x;
    }

    /** Sets the item's list picture to its first photo. */
    static void cover(Db db, String id) {
        JsonObject x = db.find("secondhand", "SHGoodsID", id);
        List<JsonObject> imgs = db.where("shimages", "SHGoodsID", id);
        if (x != null) {
            x.addProperty("ImgUrl", imgs.isEmpty() ? "" : str(imgs.get(0), "ImgUrl"));
            x.addProperty("ImgID", imgs.isEmpty() ? "" : str(imgs.get(0), "ImgID"));
        }
    }

}
