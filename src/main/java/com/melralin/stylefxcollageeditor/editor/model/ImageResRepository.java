/*
 * Lazily built singleton holding the editor's image resource lists: asset-backed brush images,
 * solid colour entries and default drawable entries. initLists first fills the base lists
 * (background, logo, colour, sticker groups). It then composes the picker lists from them with
 * addAll, so several lists share the same ImageRes objects. Getters hand out the live lists.
 */
package com.melralin.stylefxcollageeditor.editor.model;

import com.melralin.stylefxcollageeditor.editor.model.res.AssetImageRes;
import com.melralin.stylefxcollageeditor.editor.model.res.ColorImageRes;
import com.melralin.stylefxcollageeditor.editor.model.res.DrawableImageRes;
import com.melralin.stylefxcollageeditor.editor.model.res.ImageRes;

import java.util.ArrayList;
import java.util.List;

public class ImageResRepository {
    /**
     * Each hex string becomes one ColorImageRes in colorImages, in this order; there are eleven
     * colours.
     */
    private static final String[] presetColors = new String[]{
            "#FFDE00",
            "#75FF00",
            "#00FFA8",
            "#3CC2FF",
            "#C558FF",
            "#FF53BD",
            "#FF6E6E",
            "#58ECFF",
            "#A3FF34",
            "#FFF800",
            "#FF2500",
    };
    private List<ImageRes> frameImages;
    private List<ImageRes> newPickImages;
    /**
     * One inner list per sticker family, each holding that family's numbered PNGs.
     */
    private List<List<ImageRes>> stickerGroups;
    private List<ImageRes> backImages;
    private List<ImageRes> logoImages;
    private List<ImageRes> colorImages;
    private List<ImageRes> mainImages;
    private List<ImageRes> bgColorImages;
    private List<ImageRes> textureImages;
    private List<ImageRes> defaultImages;

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static ImageResRepository instance;

    private ImageResRepository() {
        initLists();
    }

    private AssetImageRes createBrushRes(String path, ImageRes.FitType fitType) {
        AssetImageRes res = new AssetImageRes();
        // The path is appended to the brush asset prefix unchanged, so it may contain spaces, as
        // the sticker names do.
        res.setAssetPath("file:///android_asset/brush/" + path);
        res.setFitType(fitType);
        return res;
    }

    private ImageRes createColorRes(String colorHex) {
        ColorImageRes res = new ColorImageRes();
        res.setColorHex(colorHex);
        return res;
    }

    /**
     * Builds names by plain concatenation from 1 to imgcount: ("crown", 3) gives crown1.png,
     * crown2.png and crown3.png under newpick/, and "Flowers-" gives Flowers-1.png; an imgcount
     * below 1 yields an empty list.
     */
    private List<ImageRes> createNewPickRes(String imgname, int imgcount) {
        List<ImageRes> stickers = new ArrayList<>();
        for (int i = 1; i <= imgcount; i++) {
            stickers.add(createBrushRes("newpick/" + imgname + i + ".png", ImageRes.FitType.SCALE));
        }
        return stickers;
    }

    /**
     * Every call returns the same instance, so a change one caller makes to a returned list is
     * seen by every other caller.
     */
    public static ImageResRepository getInstance() {
        if (instance == null) {
            synchronized (ImageResRepository.class) {
                if (instance == null) {
                    instance = new ImageResRepository();
                }
            }
        }
        return instance;
    }

    private void initLists() {
        mainImages = new ArrayList<>();
        backImages = new ArrayList<>();
        logoImages = new ArrayList<>();
        colorImages = new ArrayList<>();
        stickerGroups = new ArrayList<>();
        newPickImages = new ArrayList<>();
        bgColorImages = new ArrayList<>();
        textureImages = new ArrayList<>();
        frameImages = new ArrayList<>();
        defaultImages = new ArrayList<>();

        for (int i = 1; i <= 9; i++) {
            backImages.add(createBrushRes("backimg/" + i + ".png", ImageRes.FitType.SCALE));
        }

        for (int i = 1; i <= 9; i++) {
            // Logos use REPEAT fit, while backgrounds and stickers use SCALE.
            logoImages.add(createBrushRes("logo/" + i + ".png", ImageRes.FitType.REPEAT));
        }

        for (String c : presetColors) {
            colorImages.add(createColorRes(c));
        }
        // Nine groups totalling 28 images; each count sets how many numbered files that group
        // refers to.
        stickerGroups.add(createNewPickRes("Band aid", 2));
        stickerGroups.add(createNewPickRes("Butterfly", 2));
        stickerGroups.add(createNewPickRes("Colour stars", 3));
        stickerGroups.add(createNewPickRes("crown", 3));
        stickerGroups.add(createNewPickRes("Dazzling stars", 4));
        stickerGroups.add(createNewPickRes("earth", 2));
        stickerGroups.add(createNewPickRes("Flames", 3));
        stickerGroups.add(createNewPickRes("Flowers-", 4));
        stickerGroups.add(createNewPickRes("Heart-shaped leaves", 5));
        // These are separate objects from the first entries of stickerGroups, even though they
        // name the same files.
        newPickImages.add(createBrushRes("newpick/Band aid1.png", ImageRes.FitType.SCALE));
        newPickImages.add(createBrushRes("newpick/Butterfly1.png", ImageRes.FitType.SCALE));
        newPickImages.add(createBrushRes("newpick/Colour stars1.png", ImageRes.FitType.SCALE));
        newPickImages.add(createBrushRes("newpick/crown1.png", ImageRes.FitType.SCALE));
        newPickImages.add(createBrushRes("newpick/Dazzling stars1.png", ImageRes.FitType.SCALE));
        newPickImages.add(createBrushRes("newpick/earth1.png", ImageRes.FitType.SCALE));
        newPickImages.add(createBrushRes("newpick/Flames1.png", ImageRes.FitType.SCALE));
        newPickImages.add(createBrushRes("newpick/Flowers-1.png", ImageRes.FitType.SCALE));
        newPickImages.add(createBrushRes("newpick/Heart-shaped leaves1.png", ImageRes.FitType.SCALE));

        // The composite lists below copy references out of backImages, logoImages and colorImages,
        // so these must already be filled; mainImages ends with 2 + 9 + 9 + 11 = 31 entries.
        mainImages.add(createColorRes("#ffffff"));
        mainImages.add(createColorRes("#000000"));
        mainImages.addAll(backImages);
        mainImages.addAll(logoImages);
        mainImages.addAll(colorImages);

        // bgColorImages and frameImages put white and black first, while textureImages puts them
        // after the colours; each has 13 entries, with white and black made fresh per list and the
        // eleven colours shared.
        bgColorImages.add(createColorRes("#ffffff"));
        bgColorImages.add(createColorRes("#000000"));
        bgColorImages.addAll(colorImages);

        textureImages.addAll(colorImages);
        textureImages.add(createColorRes("#ffffff"));
        textureImages.add(createColorRes("#000000"));

        frameImages.add(createColorRes("#ffffff"));
        frameImages.add(createColorRes("#000000"));
        frameImages.addAll(colorImages);

        // The three DrawableImageRes entries get no fields set here and lead defaultImages, which
        // ends with 3 + 9 + 9 + 9 = 30 entries.
        DrawableImageRes image0 = new DrawableImageRes();
        DrawableImageRes image1 = new DrawableImageRes();
        DrawableImageRes image2 = new DrawableImageRes();

        defaultImages.add(image0);
        defaultImages.add(image1);
        defaultImages.add(image2);
        defaultImages.addAll(backImages);
        defaultImages.addAll(logoImages);
        defaultImages.addAll(newPickImages);
    }

    public List<ImageRes> getFrameImages() {
        return frameImages;
    }

    public List<ImageRes> getMainImages() {
        return this.mainImages;
    }

    public List<ImageRes> getDefaultImages() {
        return defaultImages;
    }

    public List<ImageRes> getNewPickImages() {
        return newPickImages;
    }

    public List<List<ImageRes>> getStickerGroups() {
        return stickerGroups;
    }

    public List<ImageRes> getBgColorImages() {
        return bgColorImages;
    }

    public List<ImageRes> getTextureImages() {
        return textureImages;
    }
}
