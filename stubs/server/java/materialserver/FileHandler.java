package materialserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Serves any file of the data folder at /files/&lt;path in the data folder&gt; (icons, banners,
 * thumbnails); 404 when it is not there.
 */
public class FileHandler implements HttpHandler {

    private final File dataDir;

    public FileHandler(File dataDir) {
        this.dataDir = dataDir;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        File f = MaterialServer.resolve(dataDir, "/files/", exchange.getRequestURI().getPath());
        if (f == null || !f.isFile()) {
            MaterialServer.notFound(exchange);
            return;
        }
        String type = Files.probeContentType(f.toPath());
        MaterialServer.send(exchange, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(f.toPath()));
    }
}
