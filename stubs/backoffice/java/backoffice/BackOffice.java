/*
 * Stand-in for the company's PHP/MySQL back office, which can't be had here. It answers the app's
 * "<name>.php" requests on 127.0.0.1 from an H2 in-memory database (MySQL mode) made from the
 * schema and seed files in resources/backoffice/, fresh on each reset. Tests reach it through
 * Java's proxy settings, so the app keeps its base URL.
 */
package backoffice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

public class BackOffice {
    /** One endpoint's work: the posted form in, the reply body out. */
    public interface Endpoint {
        String answer(Map<String, String> form) throws Exception;
    }

    /** The schema and seed files, run in this order on each reset. */
    static final String[] SCRIPTS = {"core", "branches", "machines", "stock", "withdrawals", "people", "revenue", "repairs", "transfers"};

    private final HttpServer server;
    private final Connection db;
    private final Path files;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Set<String> down = new HashSet<>();
    private int fileCount;

    public BackOffice() throws IOException, SQLException {
        db = DriverManager.getConnection("jdbc:h2:mem:backoffice;MODE=MySQL;DATABASE_TO_LOWER=TRUE;DB_CLOSE_DELAY=-1");
        files = Files.createTempDirectory("backoffice");
        Core.register(this);
        Branches.register(this);
        Machines.register(this);
        Stock.register(this);
        Withdrawals.register(this);
        People.register(this);
        Revenue.register(this);
        Repairs.register(this);
        Transfers.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void on(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    /** The work registered for an endpoint, so a test can wrap it and put it back. */
    public Endpoint endpoint(String name) {
        return endpoints.get(name);
    }

    /** Makes an endpoint answer 503 until the next reset, as when the server can't be reached. */
    public void down(String name) {
        down.add(name);
    }

    /** Drops every table and stored file, then runs the schema and seed scripts again. */
    public void reset() throws Exception {
        down.clear();
        try (Statement st = db.createStatement()) {
            st.execute("DROP ALL OBJECTS");
            for (String script : SCRIPTS) {
                st.execute("RUNSCRIPT FROM 'classpath:/backoffice/" + script + ".sql' CHARSET 'UTF-8'");
            }
        }
        try (Stream<Path> old = Files.walk(files)) {
            old.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(files)).forEach(p -> p.toFile().delete());
        }
        Path seeded = Path.of(BackOffice.class.getResource("/backoffice/files").toURI());
        try (Stream<Path> seed = Files.walk(seeded)) {
            for (Path p : (Iterable<Path>) seed.filter(Files::isRegularFile)::iterator) {
                store(seeded.relativize(p).toString(), Files.readAllBytes(p));
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        String type = "application/json; charset=utf-8";
        try (InputStream in = exchange.getRequestBody()) {
            byte[] request = in.readAllBytes();
            if (down.contains(path)) {
                exchange.sendResponseHeaders(503, -1);
                exchange.close();
                return;
            }
            Endpoint endpoint = endpoints.get(path);
            if (endpoint != null) {
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                Map<String, String> form = contentType != null && contentType.startsWith("multipart/")
                        ? multipart(request, contentType) : form(exchange.getRequestURI().getRawQuery(), request);
                body = endpoint.answer(form).getBytes(StandardCharsets.UTF_8);
            } else {
                Path file = files.resolve(path).normalize();
                if (!file.startsWith(files) || !Files.isRegularFile(file)) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                body = Files.readAllBytes(file);
                type = path.endsWith(".mp4") ? "video/mp4" : path.endsWith(".png") ? "image/png" : "image/jpeg";
            }
        } catch (Exception e) {
            e.printStackTrace();
            body = ("{\"StatusID\":\"0\",\"Message\":\"Cannot write to Database\",\"ID\":\"0\",\"Error\":"
                    + json(String.valueOf(e.getMessage())) + "}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(String query, byte[] body) {
        Map<String, String> form = new HashMap<>();
        String all = (query == null ? "" : query) + "&" + new String(body, StandardCharsets.UTF_8);
        for (String pair : all.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    /** Keeps each file part under its name, stored as a file whose path becomes the value. */
    private Map<String, String> multipart(byte[] body, String contentType) throws IOException {
        Map<String, String> form = new HashMap<>();
        byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> marks = new ArrayList<>();
        for (int i = 0; i + boundary.length <= body.length; i++) {
            if (java.util.Arrays.equals(body, i, i + boundary.length, boundary, 0, boundary.length)) marks.add(i);
        }
        for (int m = 0; m + 1 < marks.size(); m++) {
            int start = marks.get(m) + boundary.length + 2;
            String part = new String(body, start, marks.get(m + 1) - start, StandardCharsets.ISO_8859_1);
            int split = part.indexOf("\r\n\r\n");
            String headers = part.substring(0, split);
            String name = headers.replaceAll("(?s).*?name=\"([^\"]*)\".*", "$1");
            int contentStart = start + split + 4;
            byte[] content = java.util.Arrays.copyOfRange(body, contentStart, marks.get(m + 1) - 2);
            if (headers.contains("filename=\"")) {
                String filename = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                form.put(name, filename);
                form.put(name + ".size", String.valueOf(content.length));
                store("upload/" + filename, content);
            } else {
                form.put(name, new String(content, StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** Writes a file that later GETs of its relative path serve. */
    public void store(String relative, byte[] content) throws IOException {
        Path file = files.resolve(relative);
        Files.createDirectories(file.getParent());
        Files.write(file, content);
    }

    public byte[] stored(String relative) throws IOException {
        return Files.readAllBytes(files.resolve(relative));
    }

    /** A Base64 picture as the app sends it, stored as a file; its relative path, or "0" for none. */
    public String image(String base64) throws IOException {
        if (base64 == null || base64.isEmpty() || base64.equals("0")) return "0";
        String relative = "images/" + (++fileCount) + ".jpg";
        store(relative, Base64.getMimeDecoder().decode(base64));
        return relative;
    }

    /** Rows of a query, each column as a string ("" for SQL null), keyed by column label. */
    public List<Map<String, String>> rows(String sql, Object... params) throws SQLException {
        try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            List<Map<String, String>> rows = new ArrayList<>();
            while (rs.next()) {
                Map<String, String> row = new LinkedHashMap<>();
                for (int c = 1; c <= md.getColumnCount(); c++) {
                    Object value = rs.getObject(c);
                    row.put(md.getColumnLabel(c), value == null ? "" : text(value));
                }
                rows.add(row);
            }
            return rows;
        }
    }

    /** A list reply: a JSON array of row objects whose values are strings. */
    public String list(String sql, Object... params) throws SQLException {
        StringBuilder sb = new StringBuilder("[");
        for (Map<String, String> row : rows(sql, params)) {
            if (sb.length() > 1) sb.append(',');
            sb.append(object(row));
        }
        return sb.append(']').toString();
    }

    /** A single-object reply: the first row, or {} when there is none. */
    public String object(String sql, Object... params) throws SQLException {
        List<Map<String, String>> rows = rows(sql, params);
        return rows.isEmpty() ? "{}" : object(rows.get(0));
    }

    public static String object(Map<String, String> row) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, String> e : row.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            sb.append(json(e.getKey())).append(':').append(json(e.getValue()));
        }
        return sb.append('}').toString();
    }

    /** Runs one INSERT, UPDATE or DELETE and answers with the write reply and the new key. */
    public String write(String sql, Object... params) throws SQLException {
        return status("1", "Success", String.valueOf(update(sql, params)));
    }

    /** Runs one statement; answers the generated key of an insert, else the count of rows. */
    public long update(String sql, Object... params) throws SQLException {
        try (PreparedStatement ps = db.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            bind(ps, params);
            int count = ps.executeUpdate();
            try (ResultSet keys = ps.getGeneratedKeys()) {
                if (sql.trim().toUpperCase().startsWith("INSERT") && keys.next()) return keys.getLong(1);
            }
            return count;
        }
    }

    public static String status(String statusId, String message, String id) {
        return "{\"StatusID\":" + json(statusId) + ",\"Message\":" + json(message) + ",\"ID\":" + json(id) + "}";
    }

    private PreparedStatement prepare(String sql, Object... params) throws SQLException {
        PreparedStatement ps = db.prepareStatement(sql);
        bind(ps, params);
        return ps;
    }

    private static void bind(PreparedStatement ps, Object... params) throws SQLException {
        for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
    }

    private static String text(Object value) {
        if (value instanceof java.sql.Date) return value.toString();
        if (value instanceof java.math.BigDecimal) return ((java.math.BigDecimal) value).stripTrailingZeros().toPlainString();
        return value.toString();
    }

    /** A date as the app sends it (d/M/yyyy, dd/MM/yyyy or yyyy-MM-dd); null when it is none. */
    public static java.sql.Date date(String value) {
        if (value == null || value.isEmpty() || value.equals("0") || value.equals("null")) return null;
        String pattern = value.contains("/") ? "d/M/yyyy" : "yyyy-MM-dd";
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(false);
            return new java.sql.Date(format.parse(value).getTime());
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + value);
        }
    }

    public static String json(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            switch (ch) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
                    else sb.append(ch);
            }
        }
        return sb.append('"').toString();
    }
}
