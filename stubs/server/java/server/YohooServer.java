// Part of the replacement of the app's server: a small HTTP server on 127.0.0.1 that the app reaches as its HTTP(S) proxy.
package server;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Answers by path whatever the host. Plain calls arrive as "GET http://host/path HTTP/1.1"; https calls as
 * "CONNECT host:443", after which the socket is wrapped as a TLS server (key store: system property server.keystore).
 * One request per connection, each answered with Connection: close.
 */
public class YohooServer {

    /** A route: computes the answer from the request and the state. */
    interface Handler {
        Response handle(Request req, State st);
    }

    private final State state = State.load();
    private final Map<String, Handler> routes = new HashMap<>();
    private ServerSocket serverSocket;
    private SSLContext tls;
    /** Paths of the requests that arrived in plain http, outside a TLS tunnel. */
    private final java.util.Set<String> plainPaths = java.util.concurrent.ConcurrentHashMap.newKeySet();

    public YohooServer() {
        // One line per area: each area's class adds its routes.
        StartRoutes.register(this);
        OldRewardRoutes.register(this);
        MoneyRoutes.register(this);
        OldAccountRoutes.register(this);
        PromotionRoutes.register(this);
        OldStartRoutes.register(this);
        AccountRoutes.register(this);
        ArticleRoutes.register(this);
    }

    /** key = Request.key(); matched exactly first, then as the longest prefix. */
    void register(String key, Handler handler) {
        routes.put(key, handler);
    }

    /** A route for the user logged in by the request's session_id. */
    interface UserHandler {
        Response handle(Request req, State st, State.User u);
    }

    /** Without a logged-in user the route answers {"status":0,"info":"请先登录"}. */
    void registerForUser(String key, UserHandler handler) {
        registerForUser(key, Response.fail("请先登录"), handler);
    }

    void registerForUser(String key, Response refused, UserHandler handler) {
        register(key, (req, st) -> {
            State.User u = st.userOf(req.param("session_id"));
            return u == null ? refused : handler.handle(req, st, u);
        });
    }

    public State state() {
        return state;
    }

    /** True when a request for this path (e.g. "/User-do_reg.html") came in plain http. */
    public boolean sawPlain(String path) {
        return plainPaths.contains(path);
    }

    /** Listens on a free port of 127.0.0.1 and returns it. */
    public int start() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    daemon(() -> serve(socket));
                } catch (IOException e) {
                    return; // closed
                }
            }
        });
        return serverSocket.getLocalPort();
    }

    /** Starts a server and points the JVM's http and https proxy settings at it, for every host. */
    public static YohooServer startAndPoint() throws IOException {
        YohooServer server = new YohooServer();
        String port = String.valueOf(server.start());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.clearProperty("http.nonProxyHosts");
        return server;
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    private void serve(Socket socket) {
        try {
            Request req = Request.read(socket.getInputStream());
            if (req == null) {
                return;
            }
            if (req.method.equals("CONNECT")) {
                OutputStream out = socket.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                SSLSocket ssl = (SSLSocket) tls().getSocketFactory().createSocket(socket, req.host, 443, true);
                ssl.setUseClientMode(false);
                serve(ssl);
                return;
            }
            if (!(socket instanceof SSLSocket)) {
                plainPaths.add(req.path);
            }
            answer(req).write(socket.getOutputStream());
        } catch (Throwable e) { // Errors too, so that no client waits for a dead handler
            System.err.println("server: " + e);
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    Response answer(Request req) {
        String lower = req.path.toLowerCase();
        if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".gif")) {
            synchronized (state) {
                byte[] uploaded = state.uploads.get(req.path.substring(1));
                if (uploaded != null) {
                    return Response.bytes(lower.endsWith(".png") ? "image/png" : "image/jpeg", uploaded);
                }
            }
            return Response.bytes("image/png", placeholderPng(req.path.hashCode()));
        }
        String key = req.key();
        if (state.failing.contains(key)) {
            return Response.fail("系统繁忙");
        }
        Handler handler = routes.get(key);
        if (handler == null) {
            String best = "";
            for (String k : routes.keySet()) {
                if (key.startsWith(k) && k.length() > best.length()) {
                    best = k;
                }
            }
            handler = routes.get(best);
        }
        if (handler == null) {
            return Response.notFound();
        }
        synchronized (state) {
            return handler.handle(req, state);
        }
    }

    private synchronized SSLContext tls() throws Exception {
        if (tls == null) {
            char[] pass = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("server.keystore"))) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
        }
        return tls;
    }

    /** A solid 160x100 PNG; the colour follows the seed (the path), so different images look different. */
    static byte[] placeholderPng(int seed) {
        int w = 160, h = 100;
        byte[] raw = new byte[h * (1 + 3 * w)];
        byte r = (byte) (0x60 + (seed & 0x7f)), g = (byte) (0x60 + ((seed >> 8) & 0x7f)), b = (byte) (0x60 + ((seed >> 16) & 0x7f));
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < w; x++) {
                raw[i++] = r;
                raw[i++] = g;
                raw[i++] = b;
            }
        }
        java.util.zip.Deflater deflater = new java.util.zip.Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[raw.length + 64];
        byte[] idat = Arrays.copyOf(buf, deflater.deflate(buf));
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2);
        chunk(png, "IHDR", ihdr.array());
        chunk(png, "IDAT", idat);
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(java.io.ByteArrayOutputStream png, String type, byte[] data) {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        crc.update(t);
        crc.update(data);
        java.nio.ByteBuffer out = java.nio.ByteBuffer.allocate(12 + data.length);
        out.putInt(data.length).put(t).put(data).putInt((int) crc.getValue());
        png.write(out.array(), 0, out.capacity());
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "yohoo-server");
        t.setDaemon(true);
        t.start();
    }
}
