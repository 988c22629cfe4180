package com.melralin.stylefxcollageeditor.editor.effect.res;

/**
 * A source of effect groups whose user order is kept in preferences.
 */
public interface ResManagerInterface {

    /**
     * Name of the preferences file that holds each group's index under its name.
     */
    String getOrderKey();
}
