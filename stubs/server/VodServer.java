// Stand-in for the VOD API sites, the subscription file and the app config that the app fetches; serves them from vod.txt beside it.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class VodServer {
    static final Path DATA = Path.of("stubs/server/vod.txt");
    static final int PAGE_SIZE = 4;

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("VodServer listening on " + server.getAddress());
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", VodServer::handle);
        server.start();
        return server;
    }

    static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            List<String[]> rows = load();
            String body = null;
            if (!"GET".equals(ex.getRequestMethod())) path = "";
            if (path.equals("/api") && "list".equals(q.get("ac"))) body = classes(rows);
            else if (path.equals("/api") && "detail".equals(q.get("ac"))) body = detail(rows, q);
            else if (path.equals("/sub.json")) {
                String host = ex.getRequestHeaders().getFirst("Host");
                body = "{\"sites\":[{\"name\":\"本机影视\",\"api\":" + str("http://" + host + "/api") + "}]}";
            } else if (path.equals("/app.json")) {
                for (String[] r : rows) if (r[0].equals("config")) body = "{\"content\":" + str(r[1]) + "}";
            }
            byte[] out = (body != null ? body : "{\"error\":\"not found\"}").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(body != null ? 200 : 404, out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        }
    }

    // Rows of the data file split on tabs; blank and # lines skipped.
    static List<String[]> load() throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(DATA, StandardCharsets.UTF_8))
            if (!line.isBlank() && !line.startsWith("#")) rows.add(line.split("\t", -1));
        return rows;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    static String classes(List<String[]> rows) {
        List<String> items = new ArrayList<>();
        for (String[] r : rows)
            if (r[0].equals("class")) items.add("{\"type_id\":" + Integer.parseInt(r[1]) + ",\"type_name\":" + str(r[2]) + "}");
        return "{\"class\":[" + String.join(",", items) + "]}";
    }

    static String detail(List<String[]> rows, Map<String, String> q) {
        String t = q.get("t"), wd = q.get("wd");
        List<String[]> hits = new ArrayList<>();
        for (String[] r : rows)
            if (r[0].equals("vod") && (t == null || t.isEmpty() || r[2].equals(t))
                    && (wd == null || wd.isEmpty() || r[3].contains(wd))) hits.add(r);
        int pg;
        try { pg = Math.max(1, Integer.parseInt(q.getOrDefault("pg", "1"))); } catch (NumberFormatException e) { pg = 1; }
        int pages = Math.max(1, (hits.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        List<String> items = new ArrayList<>();
        int from = (int) Math.min(hits.size(), (long) (pg - 1) * PAGE_SIZE);
        for (int i = from; i < Math.min(hits.size(), from + PAGE_SIZE); i++) {
            String[] r = hits.get(i);
            items.add("{\"vod_id\":" + Integer.parseInt(r[1]) + ",\"vod_name\":" + str(r[3]) + ",\"type_id\":"
                    + Integer.parseInt(r[2]) + ",\"vod_play_from\":" + str(r[4]) + ",\"vod_play_url\":" + str(r[5]) + "}");
        }
        return "{\"page\":" + pg + ",\"pagecount\":" + pages + ",\"total\":" + hits.size()
                + ",\"list\":[" + String.join(",", items) + "]}";
    }

    static String str(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c == '\n') b.append("\\n");
            else if (c == '\r') b.append("\\r");
            else if (c == '\t') b.append("\\t");
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }
}
