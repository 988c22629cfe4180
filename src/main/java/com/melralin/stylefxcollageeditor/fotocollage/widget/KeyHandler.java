package com.melralin.stylefxcollageeditor.fotocollage.widget;

import android.view.KeyEvent;

/**
 * Single-method hook for key input, so it can be written as a lambda.
 */
public interface KeyHandler {
    /**
     * @param keyCode 按键code
     * @param event   事件
     * @see KeyEvent
     */
    boolean onKey(int keyCode, KeyEvent event);
}
