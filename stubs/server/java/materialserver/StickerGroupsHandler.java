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
 * Online sticker groups (StickerLoader): the group list at {@link #PATH} and each pack's zip at
 * {@link #ZIP_PATH}&lt;folder&gt;.zip, built from data/stickers. Each pack is a folder
 * "&lt;id&gt;_&lt;name&gt;" holding icon.png and the stickers 1.png..N.png. The list is StickerResJson:
 * one data entry whose conf holds one material per pack (thumbs = the folder's URL, to which the
 * app appends "&lt;n&gt;.png"). A pack zip holds "&lt;n&gt;.data" (the PNG bytes) for each sticker.
 */
public class StickerGroupsHandler implements HttpHandler {

    public static final String PATH = "/Material_library/public/V2/SquareBlend/getGroupStickers";
    public static final String ZIP_PATH = "/stickers/zip/";

    private final File stickersDir;

    public StickerGroupsHandler(File dataDir) {
        this.stickersDir = new File(dataDir, "stickers");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith(ZIP_PATH)) {
            File pack = MaterialServer.resolve(stickersDir, ZIP_PATH, path.replaceAll("\\.zip$", ""));
            if (pack == null || !pack.isDirectory()) {
                MaterialServer.notFound(exchange);
                return;
            }
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                for (File f : MaterialServer.list(pack, false)) {
                    if (!isSticker(f)) continue;
                    // n.png goes in as n.data, the name the app reads
                    out.putNextEntry(new ZipEntry(f.getName().replaceAll("\\.png$", ".data")));
                    out.write(Files.readAllBytes(f.toPath()));
                    out.closeEntry();
                }
            }
            MaterialServer.send(exchange, 200, "application/zip", zip.toByteArray());
        } else {
            MaterialServer.sendJson(exchange, groupList(MaterialServer.baseUrl(exchange)));
        }
    }

    private static boolean isSticker(File f) {
        return f.getName().matches("\\d+\\.png");
    }

    private String groupList(String base) {
        StringBuilder conf = new StringBuilder();
        int sort = 0;
        for (File pack : MaterialServer.list(stickersDir, true)) {
            String folder = pack.getName();
            int id = MaterialServer.id(pack);
            String name = MaterialServer.name(pack);
            File[] files = pack.listFiles(StickerGroupsHandler::isSticker);
            int count = files == null ? 0 : files.length;
            String url = base + "/files/stickers/" + folder + "/";
            if (conf.length() > 0) conf.append(',');
            conf.append("{\"g_id\":1,\"sort_num\":").append(++sort)
                    .append(",\"material\":{\"id\":").append(id)
                    .append(",\"name\":").append(MaterialServer.quote(name))
                    .append(",\"icon\":").append(MaterialServer.quote(url + "icon.png"))
                    .append(",\"thumbs\":").append(MaterialServer.quote(url))
                    .append(",\"data_zip\":").append(MaterialServer.quote(base + ZIP_PATH + folder + ".zip"))
                    .append(",\"data_number\":").append(count)
                    .append(",\"data_size\":").append(MaterialServer.size(pack))
                    .append("}}");
        }
        return "{\"status\":200,\"msg\":\"ok\",\"server_time\":" + (System.currentTimeMillis() / 1000)
                + ",\"data\":[{\"id\":1,\"name\":\"Stickers\",\"sort_num\":1,\"conf\":[" + conf + "]}]}";
    }
}
