/*
 * Copies a file byte for byte after creating the destination's missing parent folders, replacing
 * any file already at that path; both streams are closed even when a read or write throws.
 */
package com.up.ads.tool.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileReadUtil {
    private FileReadUtil() {
    }

    public static void copyFile(String src, String dst) throws IOException {
        new File(dst).getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
    }
}
