// Stand-in for the app's backend server (which can't be had): a small working server on the JDK's
// HTTP server, started in-process by tests (start(0)) or on its own (main). It answers the ApiStore
// endpoints, user/picture, the line profiles, the update APK and the pages, and listens on a TCP port
// that stands in for the VPN endpoint the line profiles name. State and answers live in BackendApi.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/** The stand-in backend: HTTP plumbing, the VPN endpoint, and the calls tests may make. */
public final class BackendServer {

    static {
        System.setProperty("java.awt.headless", "true");
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend");
        t.setDaemon(true);
        return t;
    });
    private final HttpServer http;
    private final ServerSocket vpn;
    private final Set<Socket> tunnels = ConcurrentHashMap.newKeySet();
    private final AtomicInteger vpnAccepted = new AtomicInteger();
    private final BackendApi api;

    private BackendServer(int port) throws IOException {
        InetAddress local = InetAddress.getLoopbackAddress();
        vpn = new ServerSocket(0, 50, local);
        http = HttpServer.create(new InetSocketAddress(local, port), 0);
        api = new BackendApi(baseUrl(), vpn.getLocalPort());
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
        pool.execute(this::acceptTunnels);
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:PORT/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The TCP port the line profiles name as their remote. */
    public int vpnPort() {
        return vpn.getLocalPort();
    }

    /** Connections accepted at the VPN endpoint so far. */
    public int vpnConnections() {
        return vpnAccepted.get();
    }

    public void stop() {
        http.stop(0);
        try {
            vpn.close();
        } catch (IOException ignored) {
            // already closed
        }
        for (Socket s : tunnels) {
            try {
                s.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[backend] listening at " + server.baseUrl() + " (VPN endpoint 127.0.0.1:" + server.vpnPort() + ")");
    }

    // ------------------------------------------------ test calls (nothing else grants membership or trial)

    /** Grants level (1-19 VIP, 20+ SVIP) for days more, and records it (unpaid) in the user's records. */
    public void grantMembership(String phone, int level, int days) {
        api.grantMembership(phone, level, days);
    }

    /** The line checkVpn hands to the app of this channel (UMENG_CHANNEL_VALUE); 0 for none. */
    public void setChannelLine(String channelName, int lineId) {
        api.setChannelLine(channelName, lineId);
    }

    /** Extends the user's free trial by millis from now (or from its current end). */
    public void grantTrial(String phone, long millis) {
        api.grantTrial(phone, millis);
    }

    /** The last SMS code sent to phone, or null. */
    public String smsCode(String phone) {
        return api.smsCode(phone);
    }

    /** The code drawn on the last picture for phone, or null. */
    public String pictureCode(String phone) {
        return api.pictureCode(phone);
    }

    /** The user's own invite code, which another user may bind. */
    public String inviteCode(String phone) {
        return api.inviteCode(phone);
    }

    /** Lets every login token of the user expire, so the next call answers 401. */
    public void expireTokens(String phone) {
        api.expireSessions(phone);
    }

    /** Adds a notice (general or emergent); returns its id. */
    public int postNotice(boolean emergent, String title, String content) {
        return api.addNotice(emergent, title, content);
    }

    /** Replaces the version checkVersion reports. */
    public void publishVersion(int vcode, String vname, String content, boolean forced) {
        api.publishVersion(vcode, vname, content, forced);
    }

    // ------------------------------------------------ plumbing

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath().substring(1);
            String query = ex.getRequestURI().getQuery();
            byte[] raw = ex.getRequestBody().readAllBytes();
            JsonElement parsed = raw.length == 0 ? null : JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
            JsonObject body = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            if (path.startsWith("files/lines/") && path.endsWith(".ovpn")) {
                String id = path.substring(12, path.length() - 5);
                String profile = id.matches("\\d+") ? api.profile(Integer.parseInt(id)) : null;
                send(ex, path, profile == null ? 404 : 200, "application/x-openvpn-profile",
                        profile == null ? new byte[0] : profile.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("files/app.apk")) {
                send(ex, path, 200, "application/vnd.android.package-archive", api.apk());
            } else if (path.equals("user/picture")) {
                String phone = body.has("phone") ? body.get("phone").getAsString().trim() : "";
                send(ex, path, 200, "image/png", api.picture(phone));
            } else if (path.startsWith("pages/") && path.contains(".html")) {
                String name = path.substring(6, path.indexOf(".html"));
                String token = param(query, "token");
                html(ex, path, api.page(name, token, query));
            } else {
                BackendApi.Result result = api.call(path, body, ex.getRequestHeaders().getFirst("token"),
                        ex.getRemoteAddress().getAddress().getHostAddress());
                if (result != null) {
                    send(ex, path + " " + result.code(), 200, "application/json; charset=utf-8",
                            gson.toJson(result).getBytes(StandardCharsets.UTF_8));
                } else if (api.isToken(path.split("&")[0])) {
                    html(ex, path, api.page("vip", path.split("&")[0], query)); // the VIP tab loads BASE_URL + token
                } else {
                    send(ex, path, 404, "text/plain", new byte[0]);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        }
    }

    private void html(HttpExchange ex, String path, String page) throws IOException {
        send(ex, path, page == null ? 404 : 200, "text/html; charset=utf-8",
                page == null ? new byte[0] : page.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, String what, int status, String type, byte[] bytes) throws IOException {
        System.out.println("[backend] " + ex.getRequestMethod() + " /" + what + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    /** The VPN endpoint: accepts each connection and holds it open until the client closes it. */
    private void acceptTunnels() {
        while (!vpn.isClosed()) {
            try {
                Socket s = vpn.accept();
                vpnAccepted.incrementAndGet();
                tunnels.add(s);
                System.out.println("[backend] VPN connection from " + s.getRemoteSocketAddress());
                pool.execute(() -> {
                    try (Socket t = s; InputStream in = t.getInputStream()) {
                        // This loop reads and discards every byte and never writes any back, so a
                        // client can connect and be counted in vpnConnections, but no tunnel
                        // handshake ever completes and no traffic is carried, unlike a real VPN
                        // server, which answers the client's handshake.
                        while (in.read() != -1) {
                            // drain until the client closes
                        }
                    } catch (IOException ignored) {
                        // closed by stop()
                    } finally {
                        tunnels.remove(s);
                    }
                });
            } catch (IOException e) {
                return;
            }
        }
    }
}
