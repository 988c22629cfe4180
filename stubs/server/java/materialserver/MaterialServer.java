package materialserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the online material server (sticker groups, effect groups, magazine templates and
 * their files), which cannot be reached from here. It answers on 127.0.0.1 at the port the app's
 * URLs name (80); the hosts file stubs/server/hosts, given to the JVM as -Djdk.net.hosts.file,
 * points the placeholder hosts at it. Every answer is built, when asked, from the data folder
 * (stubs/server/data by default): change the folder and the answers change.
 *
 * Each endpoint family is one handler class, registered by one line in {@link #registerHandlers}.
 * Start from the command line: java -cp target/server materialserver.MaterialServer [dataDir] [port]
 */
public class MaterialServer {

    public static final File DEFAULT_DATA = new File("stubs/server/data");

    private final HttpServer server;
    private final File dataDir;

    private MaterialServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        server.setExecutor(Executors.newCachedThreadPool());
        registerHandlers();
    }

    /**
     * Binds the port, waiting up to two minutes while another test run on this machine holds it
     * (every run needs port 80, where the app's URLs point).
     */
    private static HttpServer bind(InetSocketAddress address) throws IOException {
        for (int tries = 0; ; tries++) {
            try {
                return HttpServer.create(address, 0);
            } catch (java.net.BindException e) {
                if (tries >= 600) throw e;
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ie) {
                    throw e;
                }
            }
        }
    }

    /** One line per endpoint family: the path it answers under and its handler. */
    private void registerHandlers() {
        add("/files/", new FileHandler(dataDir));
        add(EffectGroupsHandler.PATH, new EffectGroupsHandler(dataDir));
        add(EffectGroupsHandler.ZIP_PATH, new EffectGroupsHandler(dataDir));
        add(StickerGroupsHandler.PATH, new StickerGroupsHandler(dataDir));
        add(StickerGroupsHandler.ZIP_PATH, new StickerGroupsHandler(dataDir));
        add(MagazineHandler.PATH, new MagazineHandler(dataDir)); add(MagazineHandler.APP_PATH, new MagazineHandler(dataDir)); add(MagazineHandler.ZIP_PATH, new MagazineHandler(dataDir));
    }

    private void add(String path, HttpHandler handler) {
        server.createContext(path, exchange -> {
            try {
                readBody(exchange);
                handler.handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
    }

    /** Starts a server on 127.0.0.1:port answering from dataDir. */
    public static MaterialServer start(File dataDir, int port) throws IOException {
        MaterialServer materialServer = new MaterialServer(dataDir, port);
        materialServer.server.start();
        return materialServer;
    }

    /** Starts a server on port 80 answering from stubs/server/data. */
    public static MaterialServer start() throws IOException {
        return start(DEFAULT_DATA, 80);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        File data = args.length > 0 ? new File(args[0]) : DEFAULT_DATA;
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        start(data, port);
        System.out.println("material server on 127.0.0.1:" + port + " from " + data.getAbsolutePath());
    }

    // ---- helpers shared by the handlers ----

    /** Reads whatever the client sent (form fields, encrypted or not); nothing is refused. */
    public static byte[] readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    /** "http://host" as the client named it, so URLs in answers point back under the same host. */
    public static String baseUrl(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) host = "127.0.0.1";
        return "http://" + host;
    }

    public static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        if (body.length == 0 || "HEAD".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    public static void notFound(HttpExchange exchange) throws IOException {
        send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** The file under root that a request path names after prefix, or null if it is outside root. */
    public static File resolve(File root, String prefix, String requestPath) throws IOException {
        String rel = requestPath.substring(Math.min(prefix.length(), requestPath.length()));
        rel = java.net.URLDecoder.decode(rel, "UTF-8");
        File f = new File(root, rel).getCanonicalFile();
        String base = root.getCanonicalPath();
        return f.getPath().equals(base) || f.getPath().startsWith(base + File.separator) ? f : null;
    }

    /** Sub-folders or files of dir sorted by name (empty when dir is missing). */
    public static File[] list(File dir, boolean folders) {
        File[] all = dir.listFiles(f -> f.isDirectory() == folders && !f.getName().startsWith("."));
        if (all == null) return new File[0];
        Arrays.sort(all);
        return all;
    }

    /** Zips the files under dir that keep passes, each entry named prefix + its path inside dir. */
    public static byte[] zip(File dir, String prefix, Predicate<File> keep) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            addToZip(zip, dir, prefix, keep);
        }
        return bytes.toByteArray();
    }

    private static void addToZip(ZipOutputStream zip, File dir, String prefix, Predicate<File> keep) throws IOException {
        for (File f : list(dir, false)) {
            if (!keep.test(f)) continue;
            zip.putNextEntry(new ZipEntry(prefix + f.getName()));
            try (InputStream in = new FileInputStream(f)) {
                in.transferTo(zip);
            }
            zip.closeEntry();
        }
        for (File d : list(dir, true)) {
            addToZip(zip, d, prefix + d.getName() + "/", keep);
        }
    }

    /** The number before the "_" of a data folder named "&lt;id&gt;_&lt;name&gt;". */
    public static int id(File folder) {
        String folderName = folder.getName();
        int cut = folderName.indexOf('_');
        return Integer.parseInt(cut < 0 ? folderName : folderName.substring(0, cut));
    }

    /** The part after the "_" of a data folder named "&lt;id&gt;_&lt;name&gt;". */
    public static String name(File folder) {
        String folderName = folder.getName();
        return folderName.substring(folderName.indexOf('_') + 1);
    }

    /** Total size in bytes of the files under dir. */
    public static long size(File dir) {
        long total = 0;
        for (File f : list(dir, false)) total += f.length();
        for (File d : list(dir, true)) total += size(d);
        return total;
    }

    /** Escapes a string for a JSON value. */
    public static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') quoted.append('\\').append(c);
            else if (c < 0x20) quoted.append(String.format("\\u%04x", (int) c));
            else quoted.append(c);
        }
        return quoted.append('"').toString();
    }
}
