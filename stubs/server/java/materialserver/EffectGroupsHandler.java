package materialserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Effect groups (OnlineEffectManager): the group list at {@link #PATH} and the zips at
 * {@link #ZIP_PATH}, built from data/effects. Each group is a folder "&lt;id&gt;_&lt;name&gt;" holding
 * icon.png, banner.png and one folder "&lt;id&gt;_&lt;name&gt;" per effect with its icon.png and
 * overlay image(s). The list is a top-level JSON array of groups (MaterialGroupJsonRes.GroupBean).
 * A group zip holds "group/&lt;effect name&gt;/&lt;overlay&gt;" for each effect, an effect zip its
 * overlay files; icons are not zipped.
 */
public class EffectGroupsHandler implements HttpHandler {

    public static final String PATH = "/Material_library/public/V2/PicEditor/getGroupMatting";
    public static final String ZIP_PATH = "/effects/zip/";

    private final File effectsDir;

    public EffectGroupsHandler(File dataDir) {
        this.effectsDir = new File(dataDir, "effects");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith(ZIP_PATH)) {
            sendZip(exchange, path);
        } else {
            MaterialServer.sendJson(exchange, groupList(MaterialServer.baseUrl(exchange)));
        }
    }

    private static boolean notIcon(File f) {
        return !f.getName().equals("icon.png");
    }

    private String groupList(String base) {
        StringBuilder json = new StringBuilder("[");
        for (File group : MaterialServer.list(effectsDir, true)) {
            int groupId = MaterialServer.id(group);
            String files = base + "/files/effects/" + group.getName() + "/";
            File[] effects = MaterialServer.list(group, true);
            if (json.length() > 1) json.append(',');
            json.append("{\"id\":").append(groupId)
                    .append(",\"name\":").append(MaterialServer.quote(MaterialServer.name(group)))
                    .append(",\"icon\":").append(MaterialServer.quote(files + "icon.png"))
                    .append(",\"banner\":").append(MaterialServer.quote(files + "banner.png"))
                    .append(",\"images\":").append(MaterialServer.quote(files + "banner.png"))
                    .append(",\"group_zip\":").append(MaterialServer.quote(base + ZIP_PATH + group.getName()))
                    .append(",\"data_size\":").append(MaterialServer.size(group))
                    .append(",\"data_number\":").append(effects.length)
                    .append(",\"sort_num\":").append(groupId)
                    .append(",\"conf\":[");
            for (int i = 0; i < effects.length; i++) {
                File effect = effects[i];
                if (i > 0) json.append(',');
                json.append("{\"country_code\":\"\",\"is_hot\":0,\"is_new\":0")
                        .append(",\"g_id\":").append(groupId)
                        .append(",\"sort_num\":").append(i + 1)
                        .append(",\"material\":{\"id\":").append(MaterialServer.id(effect))
                        .append(",\"name\":").append(MaterialServer.quote(MaterialServer.name(effect)))
                        .append(",\"uniqid\":").append(MaterialServer.quote(groupId + "_" + MaterialServer.id(effect) + ".zip"))
                        .append(",\"small_img\":").append(MaterialServer.quote(files + effect.getName() + "/icon.png"))
                        .append(",\"data_zip\":").append(MaterialServer.quote(base + ZIP_PATH + group.getName() + "/" + effect.getName()))
                        .append(",\"data_size\":").append(MaterialServer.size(effect))
                        .append(",\"desc\":").append(MaterialServer.quote(MaterialServer.name(effect)))
                        .append("}}");
            }
            json.append("]}");
        }
        return json.append("]").toString();
    }

    /** /effects/zip/&lt;group&gt; zips a whole group, /effects/zip/&lt;group&gt;/&lt;effect&gt; one effect. */
    private void sendZip(HttpExchange exchange, String path) throws IOException {
        File target = MaterialServer.resolve(effectsDir, ZIP_PATH, path);
        if (target == null || !target.isDirectory() || target.equals(effectsDir.getCanonicalFile())) {
            MaterialServer.notFound(exchange);
            return;
        }
        byte[] zip;
        if (target.getParentFile().equals(effectsDir.getCanonicalFile())) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(bytes)) {
                for (File effect : MaterialServer.list(target, true)) {
                    for (File f : MaterialServer.list(effect, false)) {
                        if (!notIcon(f)) continue;
                        out.putNextEntry(new ZipEntry("group/" + MaterialServer.name(effect) + "/" + f.getName()));
                        out.write(Files.readAllBytes(f.toPath()));
                        out.closeEntry();
                    }
                }
            }
            zip = bytes.toByteArray();
        } else {
            zip = MaterialServer.zip(target, "", EffectGroupsHandler::notIcon);
        }
        MaterialServer.send(exchange, 200, "application/zip", zip);
    }
}
