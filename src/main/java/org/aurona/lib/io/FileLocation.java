/*
 * Chooses between the app's assets and a device path when resource files are opened.
 */
package org.aurona.lib.io;

/**
 * Where a resource's files are read from: the app's assets folder or a folder on the device.
 */
public enum FileLocation {
    ASSERT, SDCARD
}
