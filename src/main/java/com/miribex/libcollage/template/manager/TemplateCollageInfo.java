/*
 * Adds to a collage layout one flag telling whether its inner spacing may be changed.
 */
package com.miribex.libcollage.template.manager;

import org.aurona.lib.collagelib.template.CollageTemplate;

/**
 * A collage layout that can say whether its inner spacing may be changed.
 */
public class TemplateCollageInfo extends CollageTemplate {
    public boolean innerChangeable;
}
