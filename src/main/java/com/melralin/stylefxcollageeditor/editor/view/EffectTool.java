/*
 * Effect tool. Its panel is an EffectBar kept in activity.effectBar, where setFilterBuilder and
 * the EventBus effect handlers can reach it, and EffectCloseListener is its callback.
 */
package com.melralin.stylefxcollageeditor.editor.view;

import com.melralin.stylefxcollageeditor.editor.effect.EffectBar;
import com.melralin.stylefxcollageeditor.editor.effect.onlinestore.resource.OnlineEffectManager;
import com.melralin.stylefxcollageeditor.editor.view.view.CloseableFrameLayout;

class EffectTool extends EditorActivity.ToolPanelLauncher {
    final EditorActivity activity;

    EffectTool(EditorActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    CloseableFrameLayout createPanel() {
        activity.effectBar = new EffectBar(activity);
        activity.effectBar.setOnCloseListener(new EffectCloseListener(this));
        // Online effect groups are loaded here only if none are present yet.
        if (OnlineEffectManager.getInstance().getGroups().isEmpty()) {
            OnlineEffectManager.getInstance().loadData(activity);
        }
        return activity.effectBar;
    }
}
