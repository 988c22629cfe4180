package org.aurona.lib.text;

/** Holds and draws one text: content, typeface, colour, size. */
public class TextDrawer {
}
