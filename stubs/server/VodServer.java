// Stand-in for the VOD API sites, the subscription file and the app config that the app fetches; serves them from vod.txt beside it.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VodServer {

    public static void main(String[] args) throws IOException {
        System.out.println("VodServer on " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8090).getAddress());
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", VodServer::handle);
        server.start();
        return server;
    }

    static void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String kv : raw == null ? new String[0] : raw.split("&")) {
            String[] p = kv.split("=", 2);
            q.put(p[0], p.length < 2 ? "" : URLDecoder.decode(p[1], StandardCharsets.UTF_8));
        }
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(Path.of("stubs/server/vod.txt"))) {
            if (!line.isBlank()) rows.add(line.split("\t"));
        }
        List<String> items = new ArrayList<>();
        String body = null;
        switch (ex.getRequestURI().getPath() + q.getOrDefault("ac", "")) {
            case "/apilist":
                for (String[] r : rows) {
                    if (r[0].equals("class")) items.add("{\"type_id\":" + r[1] + ",\"type_name\":" + str(r[2]) + "}");
                }
                body = "{\"class\":[" + String.join(",", items) + "]}";
                break;
            case "/apidetail":
                String t = q.getOrDefault("t", ""), wd = q.getOrDefault("wd", "");
                for (String[] r : rows) {
                    if (r[0].equals("vod") && (t.isEmpty() || r[2].equals(t)) && r[3].contains(wd)) {
                        items.add("{\"vod_id\":" + r[1] + ",\"type_id\":" + r[2] + ",\"vod_name\":" + str(r[3])
                                + ",\"vod_play_from\":" + str(r[4]) + ",\"vod_play_url\":" + str(r[5]) + "}");
                    }
                }
                int pg = Math.max(1, Integer.parseInt(q.getOrDefault("pg", "1")));
                int from = Math.min(items.size(), (pg - 1) * 4);
                body = "{\"page\":" + pg + ",\"pagecount\":" + Math.max(1, (items.size() + 3) / 4)
                        + ",\"list\":[" + String.join(",", items.subList(from, Math.min(items.size(), from + 4))) + "]}";
                break;
            case "/sub.json":
                String api = "http://" + ex.getRequestHeaders().getFirst("Host") + "/api";
                body = "{\"sites\":[{\"name\":\"本机影视\",\"api\":" + str(api) + "}]}";
                break;
            case "/app.json":
                for (String[] r : rows) {
                    if (r[0].equals("config")) body = "{\"content\":" + str(r[1]) + "}";
                }
                break;
            default:
                break;
        }
        byte[] out = (body == null ? "{}" : body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(body == null ? 404 : 200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    static String str(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
