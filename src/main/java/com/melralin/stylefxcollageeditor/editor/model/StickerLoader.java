/*
 * Keeps one shared set of sticker groups for the editor: a built-in emoji group read from app
 * assets, followed by groups fetched from a remote service. requestStickers first posts the
 * current list on the default EventBus. Unless groups were already downloaded or a fetch is
 * pending, it then sends an RSA-encrypted form POST through OkHttp. The reply is parsed from JSON
 * into ImageResSelection groups of OnlineImageRes items and appended after the emoji group. The
 * same list object is then posted again, so subscribers always receive stickerGroups itself.
 */
package com.melralin.stylefxcollageeditor.editor.model;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melralin.stylefxcollageeditor.editor.model.data.ImageResSelection;
import com.melralin.stylefxcollageeditor.editor.model.res.AssetImageRes;
import com.melralin.stylefxcollageeditor.editor.model.res.ImageRes;
import com.melralin.stylefxcollageeditor.editor.model.res.OnlineImageRes;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class StickerLoader {
    // filled on the network thread and read on the UI thread
    private final List<ImageResSelection> stickerGroups = new CopyOnWriteArrayList<>();
    /**
     * Holds only the groups from the last parsed reply; while it is non-empty, requestStickers
     * returns without fetching again.
     */
    private final List<ImageResSelection> local_stickerGroups = new CopyOnWriteArrayList<>();

    private static StickerLoader instance;

    /**
     * Created lazily under the class lock, so concurrent first callers share one instance and init
     * runs once, right after construction.
     */
    static public StickerLoader getInstance() {
        synchronized (StickerLoader.class) {
            if (instance == null) {
                instance = new StickerLoader();
                instance.init();
            }
            return instance;
        }
    }

    /**
     * The emoji group is added here, before any download, so it stays at index 0 and downloaded
     * groups always follow it.
     */
    private StickerLoader() {
        stickerGroups.add(createEmojiGroup());
    }

    /**
     * Builds twelve asset entries labelled item1 to item12 from files 1.png to 12.png under the
     * emoji folder; the group icon is a separate entry that points at the same file as the first
     * item.
     */
    private ImageResSelection createEmojiGroup() {
        String assetImagePrefix = "file:///android_asset/sticker/emoji_2/";
        int assetCount = 12;
        final ImageResSelection fg = new ImageResSelection();

        AssetImageRes icon = new AssetImageRes();
        icon.setLabel("emoji");
        icon.setAssetPath(assetImagePrefix + 1 + ".png");
        fg.setSelectedImage(icon);

        List<ImageRes> assets = new ArrayList<>();
        for (int i = 1; i <= assetCount; i++) {
            assets.add(createItem("item" + i, assetImagePrefix + i + ".png"));
        }

        fg.setImageList(assets);
        return fg;
    }

    private ImageRes createItem(String label, String assetPath) {
        final AssetImageRes image = new AssetImageRes();
        image.setLabel(label);
        image.setAssetPath(assetPath);

        return image;
    }

    public void init() {
    }

    /**
     * Set just before the call is enqueued and cleared in both callbacks, so a requestStickers
     * call made while a fetch is pending returns without sending another.
     */
    private volatile boolean requesting = false;

    /**
     * Plain JSON with fixed field values; getRaw encrypts its text before it is sent.
     */
    private JSONObject getRequest() {
        JSONObject legoJson = new JSONObject();
        legoJson.put("statue", 2);
        legoJson.put("county", 1);
        legoJson.put("package",  "com.example.squareblend");

        return legoJson;
    }

    /**
     * Wraps the encrypted JSON in a single form field named data; if encryption throws, the trace
     * is printed and the form is built with no fields.
     */
    private RequestBody getRaw() {
        JSONObject jsStr = getRequest();

        FormBody.Builder formEncodingBuilder = new FormBody.Builder();

        try {
            // the request payload is sent encrypted with the server's RSA public key
            formEncodingBuilder
                    .add("data", RsaEncryptor.rsaEncrypt(jsStr.toString(),
                            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAto4URLiN/OkTVcD1XNF8\nZ7Guj0TP6ZhsWb3qr9ycv6ZG4ZUI/781SmzKqJLYlb2xAXJj+6wqkiqwLWE/VYlI\n+42G3o466iZt2KCfu/ce+OAeJYbAcFUzkZFGnH+VorZ63YMWx6SHIpJHKYsFdCcg\nwcbPlXkOL37/f9VrzcD1DJAMPAFn7kMRWbWKqCzQskJzi3KyJmcnydbuP8bvXs4/\nYSKqTg0kH12aWZbeNVTGhNli7raOONeN4LTYcgaihER1Rkp0a1gb86bfoco2c3IA\njPp8D9NMeR8t7IRoy70Fhn9H2oJZ3o6RSMCiaSNokK+XYyxTUbdZfxwdy8l9P2CB\n1QIDAQAB"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return formEncodingBuilder.build();
    }

    public List<ImageResSelection> getStickerGroups() {
        return stickerGroups;
    }

    public List<ImageResSelection> getDownloadedGroups() {
        return local_stickerGroups;
    }

    /**
     * Posting before any check lets subscribers show the emoji group, plus any earlier download,
     * straight away; the network path runs only while nothing has been downloaded yet.
     */
    public void requestStickers() {
        EventBus.getDefault().post(stickerGroups);

        if (local_stickerGroups.size() > 0) return;
        if (requesting) return;

        // A new client is built for each request, with a 15 second connect timeout and 20 second
        // read and write timeouts.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS).build();

        Request request = new Request.Builder()
                .url("http://s2.stickers.example/Material_library/public/V2/SquareBlend/getGroupStickers")
                .post(getRaw()).build();
        final Call call = client.newCall(request);

        requesting = true;
        // OkHttp runs these callbacks on its own worker thread, not the caller's, which is why
        // both lists are copy-on-write.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                requesting = false;
                String message = "onFailure: " + e.toString();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String res = null;
                requesting = false;
                if (response.body() != null)
                    res = response.body().string();
                String message = "onResponse: " + res;

                parseStickers(res);
            }
        });
    }

    /**
     * Each conf entry of each data group becomes one ImageResSelection. Its icon, name and id come
     * from the material and its index from sort_num. It gets data_number items whose thumbnail URL
     * is the thumbs prefix plus a 1-based number and .png, all sharing the material's zip URL. For
     * data_number 3 the URLs end in 1.png, 2.png and 3.png, with resIds 1 to 3.
     */
    private void parseStickers(String res) {
        // Cleared first so that a new reply replaces the previous download rather than extending
        // it.
        local_stickerGroups.clear();
        try {
            StickerResJson stickers = JSON.parseObject(res, StickerResJson.class);
            List<StickerResJson.DataBean> data = stickers.getData();

            // Returning here posts nothing and leaves the downloaded list empty, so the next
            // requestStickers call fetches again.
            if (data == null) return;

            for (int i = 0; i < data.size(); i++) {
                StickerResJson.DataBean group = data.get(i);
                List<StickerResJson.DataBean.ConfBean> gstickers = group.getConf();

                for (StickerResJson.DataBean.ConfBean conf : gstickers) {
                    StickerResJson.DataBean.ConfBean.MaterialBean mate = conf.getMaterial();

                    final ImageResSelection fg = new ImageResSelection();
                    OnlineImageRes onlineImageRes = new OnlineImageRes();
                    onlineImageRes.setLabel(mate.getName());
                    onlineImageRes.setRemoteUrl(mate.getIcon());
                    onlineImageRes.setResId(mate.getId());
                    onlineImageRes.setCategory("Sticker");

                    fg.setSelectedImage(onlineImageRes);
                    fg.setIndex(conf.getSort_num());

                    int count = mate.getData_number();
                    List<ImageRes> imageResList = new ArrayList<>();

                    for (int z = 0; z < count; z++) {
                        final OnlineImageRes onlineImageRes1 = new OnlineImageRes();
                        onlineImageRes1.setLabel(mate.getName());
                        onlineImageRes1.setRemoteUrl(mate.getThumbs() + (z + 1) + ".png");
                        onlineImageRes1.setZipUrl(mate.getData_zip());
                        onlineImageRes1.setCategory("Sticker");
                        onlineImageRes1.setResId(z + 1);

                        imageResList.add(onlineImageRes1);
                    }

                    fg.setImageList(imageResList);
                    local_stickerGroups.add(fg);
                }
            }

            // Groups reach the shared list only after the whole reply has parsed, so a failure
            // part way leaves stickerGroups as it was.
            stickerGroups.addAll(local_stickerGroups);
            EventBus.getDefault().post(stickerGroups);

        } catch (Exception e) {
            // a reply that fails part way blocks no later request
            local_stickerGroups.clear();
            e.printStackTrace();
        }
    }
}
