/*
 * Holds one online effect's server fields and the local paths of its zip and its unpacked content,
 * with a check for whether the zip file is present.
 */
package com.melralin.stylefxcollageeditor.editor.effect.onlinestore.resource;

import com.melralin.stylefxcollageeditor.editor.effect.EffectDownloads;

import java.io.File;

/**
 * One online effect as the server lists it, with the place its zip is downloaded to
 * (contentDownFilePath) and unpacked in (contentFilePath).
 */
public class WBEMaterialRes extends EffectDownloads {

    private String position;
    private int is_hot;
    private int is_new;
    /**
     * The owning group's id as a number; EffectHelper compares its String.valueOf with
     * EffectGroupRes.getGroupId.
     */
    private int g_id;
    private int sort_num;
    private String uniqid;
    private int id;
    /**
     * A URL that the store loads with Glide and that EffectHelper stores as the effect's icon file
     * name.
     */
    private String icon;
    /**
     * The zip of this effect's files, as the server lists it.
     */
    private String data_zip;
    private int data_size;
    private String desc;
    /**
     * Where the zip is saved; unpacking goes to contentFilePath, which the base class keeps.
     */
    private String contentDownFilePath;

    public void setPosition(String position) {
        this.position = position;
    }

    public void setIs_hot(int is_hot) {
        this.is_hot = is_hot;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public int getG_id() {
        return g_id;
    }

    public void setG_id(int g_id) {
        this.g_id = g_id;
    }

    public void setSort_num(int sort_num) {
        this.sort_num = sort_num;
    }

    public String getUniqid() {
        return uniqid;
    }

    public void setUniqid(String uniqid) {
        this.uniqid = uniqid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getData_zip() {
        return data_zip;
    }

    public void setData_zip(String data_zip) {
        this.data_zip = data_zip;
    }

    public void setData_size(int data_size) {
        this.data_size = data_size;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getContentDownFilePath() {
        return contentDownFilePath;
    }

    public void setContentDownFilePath(String contentDownFilePath) {
        this.contentDownFilePath = contentDownFilePath;
    }

    /**
     * True while the downloaded zip is on disk, that is between the download and its unpacking.
     */
    public boolean isZipExist() {
        // A null path means no zip; exists() is true for a folder too.
        return contentDownFilePath != null && new File(contentDownFilePath).exists();
    }
}
