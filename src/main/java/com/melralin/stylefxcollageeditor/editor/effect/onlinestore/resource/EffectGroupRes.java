/*
 * Represents one online effect group: the store fields from the server, the path its zip is saved
 * to, and the list of its effects. Whether the group counts as downloaded is decided by its
 * effects, not by its own content folder.
 */
package com.melralin.stylefxcollageeditor.editor.effect.onlinestore.resource;

import com.melralin.stylefxcollageeditor.editor.effect.EffectDownloads;

import java.util.ArrayList;
import java.util.List;

/**
 * One online effect group: its store entry (icon, banner), the zip of the whole group
 * (contentUrl, downloaded to zipFilePath and unpacked in contentFilePath) and its effects.
 */
public class EffectGroupRes extends EffectDownloads {

    private String banner;
    private String contentUrl;
    private int data_size;
    private int sortNum;
    private String groupName;
    private String icon;
    private String images;
    private int dataNumber;
    private String groupId;
    private String zipFilePath;
    /**
     * getResList returns this live list; the adapters and EffectHelper read it, and addMaterial
     * appends to it.
     */
    private final List<WBEMaterialRes> materials = new ArrayList<>();

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setData_size(int data_size) {
        this.data_size = data_size;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setDataNumber(int dataNumber) {
        this.dataNumber = dataNumber;
    }

    /**
     * Kept as text; EffectHelper matches it against String.valueOf of an effect's g_id.
     */
    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getZipFilePath() {
        return zipFilePath;
    }

    public void setZipFilePath(String zipFilePath) {
        this.zipFilePath = zipFilePath;
    }

    public void addMaterial(WBEMaterialRes material) {
        materials.add(material);
    }

    public List<WBEMaterialRes> getResList() {
        return materials;
    }

    /**
     * A group is on disk when every one of its effects is.
     */
    @Override
    public boolean isContentExist() {
        // An empty group counts as not downloaded, so a group whose effects are not listed yet is
        // neither shown as on disk nor offered by getEffectGroups. Example: three effects with two
        // unpacked gives false.
        if (materials.isEmpty()) return false;
        for (WBEMaterialRes material : materials) {
            if (!material.isContentExist()) return false;
        }
        return true;
    }
}
