package com.up.ads.tool.utils;

import android.os.Environment;

import com.up.ads.tool.LogHelper;

public final class StorageUtils {
    /** Below this many free bytes the SDK warns. */
    private static final long MIN_FREE = 20L * 1024 * 1024;

    private StorageUtils() {
    }

    /** Checks the free space of the data partition and warns when it is low. */
    public static boolean checkAvailableSpaceOfDesk() {
        // 20 * 1024 * 1024 = 20,971,520 bytes. Only the data partition is measured, and the result
        // is also returned.
        boolean enough = Environment.getDataDirectory().getUsableSpace() >= MIN_FREE;
        if (!enough) LogHelper.w("little free space left on the device");
        return enough;
    }
}
