/*
 * Stand-in for the sports site, the news feeds, the app's API, the app server and the video
 * search, which can't be reached here. GET http://HOST/PATH serves ROOT/HOST/PATH (404 when
 * missing); the app server records registrations; the video search filters ROOT/videos.txt
 * (lines "id|title") by the words of its query.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class StandInServer {

    /** regId -> favourites, as the app server holds them. */
    public static final Map<String, String> REGISTRATIONS = new LinkedHashMap<>();
    private static HttpServer server;
    private static File root;

    private StandInServer() {
    }

    /** Starts the server once per JVM on 127.0.0.1:80, serving the files under the given root. */
    public static synchronized void start(File siteRoot) throws IOException {
        root = siteRoot;
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", StandInServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
        String path = exchange.getRequestURI().getRawPath();
        byte[] body = null;
        if ("POST".equals(exchange.getRequestMethod())) {
            body = appServer(path, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } else if (host.equals("videos.example")) {
            body = videoSearch(exchange.getRequestURI().getRawQuery());
        } else {
            File file = new File(new File(root, host), path);
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            }
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static byte[] appServer(String path, String form) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String regId = params.remove("regId");
        synchronized (REGISTRATIONS) {
            if (path.endsWith("/register")) {
                REGISTRATIONS.put(regId, params.toString());
            } else if (path.endsWith("/unregister")) {
                REGISTRATIONS.remove(regId);
            } else {
                return null;
            }
        }
        System.out.println("app server " + path.substring(path.lastIndexOf('/') + 1) + ": " + regId + " " + params);
        return new byte[0];
    }

    private static byte[] videoSearch(String query) throws IOException {
        String q = "";
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("q=")) {
                q = URLDecoder.decode(pair.substring(2), StandardCharsets.UTF_8).toLowerCase(Locale.ROOT);
            }
        }
        StringBuilder entries = new StringBuilder();
        for (String line : Files.readAllLines(new File(root, "videos.txt").toPath(), StandardCharsets.UTF_8)) {
            String[] video = line.split("\\|", 2);
            if (video.length < 2 || !matches(video[1].toLowerCase(Locale.ROOT), q)) {
                continue;
            }
            String thumb = "http://img.example/vi/" + video[0];
            entries.append(entries.length() == 0 ? "" : ",")
                    .append("{\"media$group\":{\"media$title\":{\"$t\":\"").append(video[1].replace("\"", "\\\""))
                    .append("\"},\"media$thumbnail\":[{\"url\":\"").append(thumb).append("/default.png\"},{\"url\":\"")
                    .append(thumb).append("/mqdefault.png\"}],\"media$player\":[{\"url\":\"https://www.youtube.com/watch?v=")
                    .append(video[0]).append("&feature=youtube_gdata_player\"}]}}");
        }
        return ("{\"feed\":{\"entry\":[" + entries + "]}}").getBytes(StandardCharsets.UTF_8);
    }

    private static boolean matches(String title, String query) {
        for (String word : query.split("\\s+")) {
            if (!word.isEmpty() && !title.contains(word)) {
                return false;
            }
        }
        return true;
    }
}
