/*
 * Holds one named effect entry: a type code, a display name and an adjust handler of any value
 * type, all fixed at construction and exposed only through getters.
 */
package com.melralin.stylefxcollageeditor.editor.model.data;

import core.design.adjust.api.base.AdjustHandler;

public class EffectConfig {
    private int type;
    private String name;

    private AdjustHandler<?> resource;

    public EffectConfig(int type, String name, AdjustHandler<?> resource) {
        this.type = type;
        this.name = name;
        this.resource = resource;
    }

    public int getType() {
        return type;
    }

    public AdjustHandler<?> getResource() {
        return resource;
    }

    public String getName() {
        return name;
    }
}
