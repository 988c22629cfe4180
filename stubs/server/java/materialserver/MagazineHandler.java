package materialserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Magazine templates (MagDataWrapper, MagActivity, MagLibraryActivity): the list at
 * {@link #PATH} (also under {@link #APP_PATH}), optionally for one photo count
 * (?photo_num=n), and each template's zip at {@link #ZIP_PATH}&lt;folder&gt;, built from
 * data/mag. Each template is a folder "&lt;id&gt;_&lt;name&gt;" holding PuzzleInfo.xml (its photo
 * count is the number of &lt;Photo&gt; slots), thumbnail.post and the pictures it draws; shared
 * resources that templates name are served from data/mag_res through /files/.
 * The answer is {"status":1,"mag_data":"[{id,name,photo_num,image,data_url,is_new}...]"}.
 */
public class MagazineHandler implements HttpHandler {

    public static final String PATH = "/public/material/mag/getMagazine";
    public static final String APP_PATH = "/app/public/material/mag/getMagazine";
    public static final String ZIP_PATH = "/mag/zip/";

    private static final Pattern PHOTO_NUM = Pattern.compile("(?:^|&)photo_num=(\\d+)");

    private final File magDir;

    public MagazineHandler(File dataDir) {
        this.magDir = new File(dataDir, "mag");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith(ZIP_PATH)) {
            File target = MaterialServer.resolve(magDir, ZIP_PATH, path);
            if (target == null || !target.isDirectory() || target.equals(magDir.getCanonicalFile())) {
                MaterialServer.notFound(exchange);
                return;
            }
            MaterialServer.send(exchange, 200, "application/zip", MaterialServer.zip(target, "", f -> true));
            return;
        }
        String query = exchange.getRequestURI().getRawQuery();
        Matcher photoNum = PHOTO_NUM.matcher(query == null ? "" : query);
        int wanted = photoNum.find() ? Integer.parseInt(photoNum.group(1)) : 0;
        String base = MaterialServer.baseUrl(exchange);
        StringBuilder list = new StringBuilder("[");
        for (File template : MaterialServer.list(magDir, true)) {
            int count = photoCount(template);
            if (wanted > 0 && count != wanted) continue;
            String name = template.getName();
            if (list.length() > 1) list.append(',');
            list.append("{\"id\":").append(MaterialServer.quote(String.valueOf(MaterialServer.id(template))))
                    .append(",\"name\":").append(MaterialServer.quote(MaterialServer.name(template)))
                    .append(",\"photo_num\":").append(count)
                    .append(",\"image\":").append(MaterialServer.quote(base + "/files/mag/" + name + "/thumbnail.post"))
                    .append(",\"data_url\":").append(MaterialServer.quote(base + ZIP_PATH + name))
                    .append(",\"is_new\":1}");
        }
        list.append(']');
        MaterialServer.sendJson(exchange, "{\"status\":1,\"mag_data\":" + MaterialServer.quote(list.toString()) + "}");
    }

    private static int photoCount(File template) throws IOException {
        String xml = new String(Files.readAllBytes(new File(template, "PuzzleInfo.xml").toPath()), StandardCharsets.UTF_8);
        return xml.split("<Photo ", -1).length - 1;
    }
}
