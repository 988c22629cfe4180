/*
 * Same indexed contract as ResManager, but the item accessor is named getRes.
 */
package org.aurona.lib.resource.manager;

import org.aurona.lib.resource.WBRes;

/**
 * A list of resources read by index through getRes.
 */
public interface ResourceManager {

    int getCount();

    WBRes getRes(int index);
}
