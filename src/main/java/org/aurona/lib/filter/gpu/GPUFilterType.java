/*
 * Names the preset looks as constants; their ordinals follow this order, so inserting or
 * reordering shifts any ordinal kept elsewhere.
 */
package org.aurona.lib.filter.gpu;

/**
 * The preset filters (their looks are made by org.aurona.instafilter.FilterUtils.createFilter) and
 * the blend type of the effect overlays.
 */
public enum GPUFilterType {
    NOFILTER, HUDSON, LOFI, DAT_WEIMEI, AMARO, DAT_HEIBAI, DAT_FENNEN, DAT_QINGXIN, ABAO, DAT_LOMO,
    DAT_LANDIAO, DAT_XIAOZHEN, BRANNAN, KELVIN, RIXI, Y1970, BLEND_SCREEN
}
