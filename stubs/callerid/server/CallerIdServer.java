/*
 * Stand-in for the caller-ID server, the outside server behind "<host>/v8/" that SearchApiImpl
 * calls. It runs on a free localhost port and computes every answer from the request and from a
 * small data file of numbers (numbers.json beside this file): number info (organizations, UGC
 * verdicts), questionaries for a qdata, feedback (stored and counted), and offline updates: a full
 * SQLite database (tables geo, ugc, verdicts, keyed by MurmurHash of the number) at a download link,
 * or a JSON delta. It builds the database file with android.database.sqlite, so it runs inside an
 * Android runtime (the Robolectric test JVM).
 */
package callerid.server;

import android.database.sqlite.SQLiteDatabase;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import ru.yandex.aon.library.search.data.offline.MurmurHash;

@SuppressWarnings("unchecked")
public final class CallerIdServer {

    public static final File DEFAULT_DATA = new File("stubs/callerid/server/numbers.json");

    private final JsonAdapter<Object> json = new Moshi.Builder().build().adapter(Object.class);
    private final Map<String, Object> data;
    private final File workDir;
    private final HttpServer server;
    private final List<Map<String, Object>> feedback = new CopyOnWriteArrayList<>();

    private CallerIdServer(File dataFile, File workDir, int port) throws IOException {
        this.data = (Map<String, Object>) json.fromJson(
            new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        this.workDir = workDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v8/", this::handle);
    }

    /**
     * Starts the server on a localhost port (0: a free one); workDir receives the built database
     * files.
     */
    public static CallerIdServer start(File dataFile, File workDir, int port) throws IOException {
        CallerIdServer cid = new CallerIdServer(dataFile, workDir, port);
        cid.server.start();
        return cid;
    }

    public static void main(String[] args) throws IOException {
        CallerIdServer cid = start(DEFAULT_DATA, Files.createTempDirectory("cid").toFile(),
            args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Caller-ID server at " + cid.url());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The host to give the app, ending with a slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Number of feedback requests received for the number (in any written form). */
    public int feedbackCount(String number) {
        int count = 0;
        for (Map<String, Object> request : feedback) {
            if (normalize(number).equals(normalize((String) request.get("phonenum")))) {
                count++;
            }
        }
        return count;
    }

    public List<Map<String, Object>> feedback() {
        return Collections.unmodifiableList(feedback);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            // The download links that the server hands out are fetched as they are, without it.
            if (!exchange.getRequestURI().getPath().startsWith("/v8/offline/")
                && exchange.getRequestHeaders().getFirst("Authorization") == null) {
                send(exchange, 401, "text/plain", "No Authorization header");
                return;
            }
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            switch (exchange.getRequestURI().getPath()) {
                case "/v8/info":
                    sendJson(exchange, info(query));
                    break;
                case "/v8/questionary":
                    Object questionary = questionaryFor(query.get("qdata"));
                    if (questionary == null) {
                        send(exchange, 404, "text/plain", "No questionary for " + query.get("qdata"));
                    } else {
                        sendJson(exchange, questionary);
                    }
                    break;
                case "/v8/feedback":
                    Map<String, Object> request = (Map<String, Object>) json.fromJson(
                        new String(readAll(exchange), StandardCharsets.UTF_8));
                    if (request == null || request.get("phonenum") == null
                        || !(request.get("categories") instanceof Map) || request.get("external_id") == null) {
                        send(exchange, 400, "text/plain", "Bad feedback");
                    } else {
                        feedback.add(request);
                        sendJson(exchange, Collections.singletonMap("status", "ok"));
                    }
                    break;
                case "/v8/offline-update":
                    sendJson(exchange, offlineUpdate(
                        (Map<String, Object>) json.fromJson(query.get("request")), host));
                    break;
                case "/v8/offline/full":
                    File db = buildDatabase(Long.parseLong(query.get("version")));
                    send(exchange, 200, "application/octet-stream", Files.readAllBytes(db.toPath()));
                    break;
                case "/v8/offline/delta":
                    sendJson(exchange, delta(Long.parseLong(query.get("from")), Long.parseLong(query.get("to"))));
                    break;
                default:
                    send(exchange, 404, "text/plain", "Unknown path");
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e));
        }
    }

    // --- number info ---

    private List<Object> info(Map<String, String> query) throws IOException {
        boolean withQuestionary = "true".equals(query.get("questionary"));
        List<Object> answer = new ArrayList<>();
        for (String phone : query.get("phonenums").split(",")) {
            Map<String, Object> entry = findNumber(normalize(phone), latest());
            Map<String, Object> result = new LinkedHashMap<>();
            if (entry != null) {
                if (entry.get("organization") != null) {
                    result.put("geo", geo(entry));
                }
                Map<String, Object> ugc = ugc(entry, latest());
                if (ugc != null) {
                    result.put("ugc", ugc);
                }
                result.put("need_feedback", Boolean.TRUE.equals(entry.get("feedback")));
                String name = (String) entry.get("questionary");
                if (name != null) {
                    Map<String, Object> q = new LinkedHashMap<>();
                    q.put("name", name);
                    q.put("phone", entry.get("phone"));
                    result.put("qdata", Collections.singletonMap("questionary", q));
                    if (withQuestionary) {
                        result.put("questionary", questionary(name, (String) entry.get("phone")));
                    }
                }
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("phonenum", phone);
            item.put("result", result);
            answer.add(item);
        }
        return answer;
    }

    private Map<String, Object> geo(Map<String, Object> entry) {
        Map<String, Object> geo = new LinkedHashMap<>();
        geo.put("status", "ok");
        geo.put("results", Collections.singletonList(entry.get("organization")));
        return geo;
    }

    /** UGC of a number: its verdict's name, polarity and title, or null without a verdict. */
    private Map<String, Object> ugc(Map<String, Object> entry, long version) {
        Map<String, Object> verdict = findVerdict((String) entry.get("verdict"), version);
        if (verdict == null) {
            return null;
        }
        Map<String, Object> ugc = new LinkedHashMap<>();
        ugc.put("status", "ok");
        ugc.put("message", verdict.get("name"));
        ugc.put("polarity", verdict.get("polarity"));
        ugc.put("description", verdict.get("title"));
        return ugc;
    }

    // --- questionary ---

    private Object questionaryFor(String qdata) throws IOException {
        Object parsed = qdata == null ? null : json.fromJson(qdata);
        if (!(parsed instanceof Map) || !(((Map<String, Object>) parsed).get("questionary") instanceof Map)) {
            return null;
        }
        Map<String, Object> q = (Map<String, Object>) ((Map<String, Object>) parsed).get("questionary");
        return questionary((String) q.get("name"), (String) q.get("phone"));
    }

    /** The named questionary of the data file, with "{phone}" in its texts replaced by the number. */
    private Object questionary(String name, String phone) throws IOException {
        Object template = ((Map<String, Object>) data.get("questionaries")).get(name);
        if (template == null) {
            return null;
        }
        return json.fromJson(json.toJson(template).replace("{phone}", String.valueOf(phone)));
    }

    // --- offline update ---

    private Map<String, Object> offlineUpdate(Map<String, Object> request, String host) {
        long from = request.get("timestamp") == null ? 0 : ((Number) request.get("timestamp")).longValue();
        long full = number(data.get("fullVersion"));
        long latest = latest();
        Map<String, Object> answer = new LinkedHashMap<>();
        // The database holds the numbers of one region, whatever region the app asks for.
        answer.put("lr", (int) number(data.get("region")));
        if (Boolean.TRUE.equals(request.get("full")) || from < full) {
            answer.put("state", "full");
            answer.put("format", "sqlite");
            answer.put("download_link", host + "v8/offline/full?version=" + full);
            answer.put("timestamp", full);
            answer.put("checksum", checksum(full));
        } else if (from >= latest) {
            answer.put("state", "up to date");
            answer.put("timestamp", from);
        } else {
            answer.put("state", "delta");
            answer.put("format", "json");
            answer.put("download_link", host + "v8/offline/delta?from=" + from + "&to=" + latest);
            answer.put("timestamp", latest);
            answer.put("checksum", checksum(latest));
        }
        return answer;
    }

    /** Row counts of the tables geo, ugc and verdicts at a version. */
    private Map<String, Object> checksum(long version) {
        long geo = 0;
        long ugc = 0;
        for (Map<String, Object> entry : list("numbers")) {
            geo += geoData(entry, version) != null ? 1 : 0;
            ugc += ugcData(entry, version) != null ? 1 : 0;
        }
        long verdicts = 0;
        for (Map<String, Object> verdict : list("verdicts")) {
            verdicts += present(verdict, version) ? 1 : 0;
        }
        Map<String, Object> checksum = new LinkedHashMap<>();
        checksum.put("geo", geo);
        checksum.put("ugc", ugc);
        checksum.put("verdicts", verdicts);
        return checksum;
    }

    /** The Data column of a number's geo row at a version: its GeoResponse JSON, or null for no row. */
    private String geoData(Map<String, Object> entry, long version) {
        return present(entry, version) && entry.get("organization") != null ? json.toJson(geo(entry)) : null;
    }

    /** The Data column of a number's ugc row at a version: its UgcResponse JSON, or null for no row. */
    private String ugcData(Map<String, Object> entry, long version) {
        Map<String, Object> ugc = present(entry, version) ? ugc(entry, version) : null;
        return ugc == null ? null : json.toJson(ugc);
    }

    private File buildDatabase(long version) throws IOException {
        File file = new File(workDir, "cid-full-" + version + ".db");
        Files.deleteIfExists(file.toPath());
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        try {
            db.execSQL("CREATE TABLE geo (PhoneHash INTEGER PRIMARY KEY, Data TEXT NOT NULL)");
            db.execSQL("CREATE TABLE ugc (PhoneHash INTEGER PRIMARY KEY, Data TEXT NOT NULL)");
            db.execSQL("CREATE TABLE verdicts (VerdictName TEXT PRIMARY KEY, Data TEXT NOT NULL, Polarity TEXT)");
            for (Map<String, Object> entry : list("numbers")) {
                long hash = MurmurHash.hash64((String) entry.get("phone"));
                String geo = geoData(entry, version);
                if (geo != null) {
                    db.execSQL("INSERT INTO geo VALUES (?, ?)", new Object[]{hash, geo});
                }
                String ugc = ugcData(entry, version);
                if (ugc != null) {
                    db.execSQL("INSERT INTO ugc VALUES (?, ?)", new Object[]{hash, ugc});
                }
            }
            for (Map<String, Object> verdict : list("verdicts")) {
                if (present(verdict, version)) {
                    db.execSQL("INSERT INTO verdicts VALUES (?, ?, ?)",
                        new Object[]{verdict.get("name"), verdict.get("title"), verdict.get("polarity")});
                }
            }
        } finally {
            db.close();
        }
        return file;
    }

    /** The rows that differ between two versions, with their data at "to" (null: delete the row). */
    private Map<String, Object> delta(long from, long to) {
        List<Object> geo = new ArrayList<>();
        List<Object> ugc = new ArrayList<>();
        for (Map<String, Object> entry : list("numbers")) {
            long hash = MurmurHash.hash64((String) entry.get("phone"));
            String geoTo = geoData(entry, to);
            if (!Objects.equals(geoData(entry, from), geoTo)) {
                geo.add(row("PhoneHash", hash, geoTo));
            }
            String ugcTo = ugcData(entry, to);
            if (!Objects.equals(ugcData(entry, from), ugcTo)) {
                ugc.add(row("PhoneHash", hash, ugcTo));
            }
        }
        List<Object> verdicts = new ArrayList<>();
        for (Map<String, Object> verdict : list("verdicts")) {
            if (present(verdict, to) != present(verdict, from)) {
                Map<String, Object> row = row("VerdictName", verdict.get("name"),
                    present(verdict, to) ? verdict.get("title") : null);
                row.put("Polarity", verdict.get("polarity"));
                verdicts.add(row);
            }
        }
        Map<String, Object> delta = new LinkedHashMap<>();
        delta.put("geo", geo);
        delta.put("ugc", ugc);
        delta.put("verdicts", verdicts);
        return delta;
    }

    private static Map<String, Object> row(String keyName, Object key, Object value) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put(keyName, key);
        row.put("Data", value);
        return row;
    }

    // --- data file ---

    private List<Map<String, Object>> list(String name) {
        return (List<Map<String, Object>>) data.get(name);
    }

    /** The newest version named in the data file. */
    private long latest() {
        long latest = number(data.get("fullVersion"));
        for (String name : new String[]{"numbers", "verdicts"}) {
            for (Map<String, Object> entry : list(name)) {
                latest = Math.max(latest, number(entry.get("since")));
                if (entry.get("removed") != null) {
                    latest = Math.max(latest, number(entry.get("removed")));
                }
            }
        }
        return latest;
    }

    private static boolean present(Map<String, Object> entry, long version) {
        return number(entry.get("since")) <= version
            && (entry.get("removed") == null || number(entry.get("removed")) > version);
    }

    private Map<String, Object> findNumber(String phone, long version) {
        for (Map<String, Object> entry : list("numbers")) {
            if (entry.get("phone").equals(phone) && present(entry, version)) {
                return entry;
            }
        }
        return null;
    }

    private Map<String, Object> findVerdict(String name, long version) {
        for (Map<String, Object> verdict : list("verdicts")) {
            if (verdict.get("name").equals(name) && present(verdict, version)) {
                return verdict;
            }
        }
        return null;
    }

    private static long number(Object value) {
        return ((Number) value).longValue();
    }

    /** Digits, with a leading plus kept. */
    private static String normalize(String phone) {
        StringBuilder digits = new StringBuilder();
        for (char c : phone.toCharArray()) {
            if (Character.isDigit(c) || (c == '+' && digits.length() == 0)) {
                digits.append(c);
            }
        }
        return digits.toString();
    }

    // --- HTTP ---

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return query;
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        return exchange.getRequestBody().readAllBytes();
    }

    private void sendJson(HttpExchange exchange, Object body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.toJson(body));
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
}
