/*
 * Callback contract for resource pickers. The two indexes let a listener place the pick in the
 * flat list or within its category.
 */
package org.aurona.lib.resource.view;

import org.aurona.lib.resource.WBRes;

/**
 * Told when a resource is picked in a resource list: the resource, its category, its index in the
 * whole list and its index inside the category.
 */
public interface WBOnResourceChangedListener {

    void onResourceChanged(WBRes resource, String category, int selectedIndex, int selectedIndexInCategory);
}
