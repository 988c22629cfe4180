/*
 * Read-only indexed list of resources, with valid indexes from 0 to getCount() minus one.
 */
package org.aurona.lib.resource.manager;

import org.aurona.lib.resource.WBRes;

/**
 * A fixed list of resources read by index.
 */
public interface ResManager {

    WBRes getItem(int index);

    int getCount();
}
