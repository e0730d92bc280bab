/*
 * Serves a small HTTP form for editing the two lists from another device. Each request is read
 * from its socket: the request line, headers up to the blank line for Content-Length, then the
 * token from the query string. GET returns the current lists from the supplier; POST reads the
 * form body, passes subs and apis to onSave and echoes them back. stop closes both sockets and the
 * executor.
 */
package unnamed;

import android.content.Context;

import com.example.diyvodtv.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

// 手机端远程设置页：每个请求须带 token，GET 显示订阅与 API影视接口，POST 保存
public final class RemoteSettingsServer {

    /**
     * shutdownNow in stop makes the executor unusable, so a stopped server cannot serve again.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool();
    public final AtomicBoolean started = new AtomicBoolean();
    /**
     * Volatile so stop, called from another thread, sees sockets assigned elsewhere.
     */
    public volatile ServerSocket httpSocket;
    public volatile ServerSocket auxSocket;
    private final Context context;
    private final String token;
    private final BiConsumer<String, String> onSave;
    private final Supplier<String[]> current;

    public RemoteSettingsServer(Context context, String token, BiConsumer<String, String> onSave,
                                Supplier<String[]> current) {
        this.context = context;
        this.token = token;
        this.onSave = onSave;
        this.current = current;
    }

    public void stop() {
        for (ServerSocket socket : new ServerSocket[]{httpSocket, auxSocket}) {
            try {
                if (socket != null) socket.close();
            } catch (IOException ignored) {
                // 已关闭
            }
        }
        // Interrupts tasks that are still running.
        executor.shutdownNow();
    }

    public void handle(Socket client) throws IOException {
        // A client that stays idle for 10 seconds gets a SocketTimeoutException.
        client.setSoTimeout(10000);
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
        // For example "POST /?token=abc HTTP/1.1" splits into method, target and version.
        String[] request = in.readLine().split(" ");
        int length = 0;
        for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
            // The header name is matched in lowercase; 15 is the length of "content-length:".
            if (header.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(header.substring(15).trim());
        }
        String target = request[1];
        // With no '?' indexOf gives -1, so the whole path is parsed; "/" yields an empty map and
        // is rejected.
        Map<String, String> query = form(target.substring(target.indexOf('?') + 1));
        // A missing token gives null, which never equals, so the request gets 403.
        if (!token.equals(query.get("token"))) {
            respond(client, "403 Forbidden", "403 Forbidden");
            return;
        }
        // Read before handling POST, so GET shows the stored lists.
        String[] lists = current.get();
        boolean saved = "POST".equals(request[0]);
        if (saved) {
            // 表单为 URL 编码，字符数即字节数
            char[] body = new char[length];
            int n = 0;
            // Reads until length characters arrive or the stream ends, so n can be less than
            // length.
            for (int r; n < length && (r = in.read(body, n, length - n)) > 0; ) n += r;
            Map<String, String> values = form(new String(body, 0, n));
            // A missing field becomes an empty string and is saved that way.
            lists = new String[]{values.getOrDefault("subs", ""), values.getOrDefault("apis", "")};
            onSave.accept(lists[0], lists[1]);
        }
        // After a POST the page shows the submitted values with a saved note.
        respond(client, "200 OK", page(lists, saved));
    }

    private String page(String[] lists, boolean saved) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + context.getString(R.string.app_name)
                + " 远程设置</title></head><body>"
                + (saved ? "<p>已保存</p>" : "") + "<form method=\"post\" action=\"/?token=" + token + "\">"
                + "<p>订阅（每行 名称,地址）</p><textarea name=\"subs\">" + escape(lists[0])
                + "</textarea><p>API影视接口（每行 名称,地址）</p><textarea name=\"apis\">"
                + escape(lists[1]) + "</textarea><p><button>保存</button></p></form></body></html>";
    }

    private static String escape(String text) {
        // The ampersand is replaced first so the entities added afterwards are not escaped again.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Pairs without '=' are dropped, keys are not decoded, a later duplicate key wins, and
     * decoding turns '+' into a space.
     */
    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) values.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return values;
    }

    private static void respond(Socket client, String status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        OutputStream out = client.getOutputStream();
        // Content-Length counts the UTF-8 bytes of the body, and Connection: close tells the
        // client to expect no further response on this socket.
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: "
                + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }
}
