/*
 * A WBRes that owns a list of entries.
 */
package com.melralin.stylefxcollageeditor.editor.effect.res;

import org.aurona.lib.resource.WBRes;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of the effect panel that is not downloaded: one tab holding its effects.
 */
public class GroupRes extends WBRes {

    /**
     * Final and returned live, so callers fill it through getList_res.
     */
    private final List<WBRes> list_res = new ArrayList<>();

    public List<WBRes> getList_res() {
        return list_res;
    }
}
