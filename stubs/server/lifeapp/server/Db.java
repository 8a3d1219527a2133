/*
 * Part of the backend stand-in (see StubServer): the in-memory store. Tables are lists of JSON
 * objects whose keys are the ones the app reads; they are seeded from every *.json file in
 * stubs/server/seed (each file an object of table name -> array of rows). Files (images) are kept
 * by URL path; an image path with no stored file is served as a plain placeholder picture.
 */
package lifeapp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.imageio.ImageIO;

public class Db {

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int lastId = 1000;

    /** The store with every seed file of stubs/server/seed (or the folder in -Dstub.seed). */
    public static Db seeded() throws IOException {
        Db db = new Db();
        File[] seeds = new File(System.getProperty("stub.seed", "stubs/server/seed")).listFiles();
        if (seeds != null) {
            Arrays.sort(seeds);
            for (File f : seeds) {
                if (f.getName().endsWith(".json")) {
                    JsonObject all = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> t : all.entrySet()) {
                        for (JsonElement row : t.getValue().getAsJsonArray()) {
                            db.table(t.getKey()).add(row.getAsJsonObject());
                        }
                    }
                }
            }
        }
        return db;
    }

    /** The rows of a table (created empty when it does not exist yet). */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first row whose key holds the value (compared case-insensitively), or null. */
    public JsonObject find(String table, String key, String value) {
        List<JsonObject> rows = where(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The rows whose key holds the value (compared case-insensitively). */
    public List<JsonObject> where(String table, String key, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (value != null && row.has(key) && !row.get(key).isJsonNull()
                    && row.get(key).getAsString().equalsIgnoreCase(value)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** A new id, unique in the store. */
    public String nextId() {
        return String.valueOf(++lastId);
    }

    public void putFile(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    /** The stored file at this URL path, a placeholder picture for any other image path, or null. */
    public byte[] file(String path) throws IOException {
        byte[] stored = files.get(path);
        if (stored != null || !path.toLowerCase(Locale.ROOT).matches(".*\\.(jpe?g|png|gif)$")) {
            return stored;
        }
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 120; x++) {
                img.setRGB(x, y, c.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    /** Now, as the ISO date the app shows. */
    static String now() {
        return LocalDateTime.now().format(ISO);
    }

    /** The key's value as text, "" when the row or key is missing. */
    static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    /** An object from key, value pairs; JSON values are kept, others become strings (null as ""). */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) kv[i + 1]);
            } else {
                o.addProperty((String) kv[i], kv[i + 1] == null ? "" : String.valueOf(kv[i + 1]));
            }
        }
        return o;
    }

    static JsonArray arr(Iterable<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }

    /** {"status":{"msg":msg,"code":code}} */
    public static JsonObject status(String msg, String code) {
        JsonObject status = new JsonObject();
        status.addProperty("msg", msg);
        status.addProperty("code", code);
        JsonObject result = new JsonObject();
        result.add("status", status);
        return result;
    }

    /** The success reply, {"status":{"msg":"succ","code":"1"}} */
    public static JsonObject ok() {
        return status("succ", "1");
    }

    /** The success reply with "data". */
    public static JsonObject ok(JsonElement data) {
        JsonObject result = ok();
        result.add("data", data);
        return result;
    }

    /** A page of rows: dataindex (1-based) and datasize as the app sends them. */
    public static JsonArray page(List<JsonObject> rows, StubServer.Req r) {
        int size = r.num("datasize", rows.size());
        int from = Math.max(0, (r.num("dataindex", 1) - 1) * size);
        JsonArray out = new JsonArray();
        for (int i = from; i < rows.size() && i < from + size; i++) {
            out.add(rows.get(i));
        }
        return out;
    }
}
