package com.miribex.libcollage.frame.res;

import org.aurona.lib.resource.WBRes;

/**
 * A frame drawn around the collage (a listed resource).
 */
public class FrameBorderRes extends WBRes {
}
