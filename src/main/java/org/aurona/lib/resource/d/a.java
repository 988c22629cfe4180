package org.aurona.lib.resource.d;

import org.aurona.lib.resource.WBRes;

/**
 * Resource adapter: the number of resources and the resource at an index (a(int)).
 */
public interface a {

    int getCount();

    WBRes a(int index);
}
