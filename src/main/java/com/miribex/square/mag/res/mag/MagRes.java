/*
 * Plain bean for one magazine template, passed between the lists MagPaths builds, the two adapters
 * and the editor. resType records where the template came from, and the meaning of resAddr and
 * image depends on it. The flags isSelected, downloading and contentExist are the state the
 * adapters change before redrawing a card.
 */
package com.miribex.square.mag.res.mag;

import org.aurona.lib.resource.WBRes;

/**
 * One magazine template: built into the assets (ASSERT, resAddr the assets folder ending in "/"),
 * or offered by the material server (ONLINE: thumbnail image and zip dataUrl; once downloaded,
 * resAddr is its folder on the device). It travels in Intents, so it is Serializable (WBRes).
 */
public class MagRes extends WBRes {
    /**
     * For a built-in template this is the asset folder name, for an online one the server id. For
     * a downloaded folder it is the part of the folder name after the first underscore.
     */
    private String resId;
    private String resName;
    private int photoNum;
    /**
     * For ASSERT this is the asset folder ending in a slash. Once an online template is
     * downloaded, it is the absolute path of its folder.
     */
    private String resAddr;
    private String dataUrl;
    /**
     * The server image URL for an online template, replaced by the absolute path of thumbnail.post
     * once the files are unpacked.
     */
    private String image;
    private boolean isNew;
    private WBRes.LocationType resType;
    /**
     * Set by MagResAdapter.setSelectedPosition, which keeps at most one item selected in its list.
     */
    private boolean isSelected;
    /**
     * While this is true, both adapters show a downloading state. The adapters' setDownloaded
     * methods clear it.
     */
    private boolean downloading;
    private boolean contentExist;
    private String downloadMessage;

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public int getPhotoNum() {
        return photoNum;
    }

    public void setPhotoNum(int photoNum) {
        this.photoNum = photoNum;
    }

    public String getResAddr() {
        return resAddr;
    }

    public void setResAddr(String resAddr) {
        this.resAddr = resAddr;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public WBRes.LocationType getResType() {
        return resType;
    }

    public void setResType(WBRes.LocationType resType) {
        this.resType = resType;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean getDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    /**
     * True once the template's files are on the device.
     */
    public boolean isContentExist() {
        return contentExist;
    }

    public void setContentExist(boolean contentExist) {
        this.contentExist = contentExist;
    }

    /**
     * The state of the last download: "DownloadProgress", "DownloadFinish" or "DownloadError".
     */
    public String getDownloadMessage() {
        return downloadMessage;
    }

    public void setDownloadMessage(String downloadMessage) {
        this.downloadMessage = downloadMessage;
    }
}
