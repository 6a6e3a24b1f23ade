/*
 * Extracts a zip archive into a folder and reports the outcome as one of three int codes. A
 * missing archive gives NO_FILE and any IOException gives FAILED. Entries are written one by one,
 * so a failure partway leaves the files already extracted in place.
 */
package com.up.ads.tool.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class UnZipper {
    public static final int NO_FILE = 1;
    public static final int FAILED = 2;
    public static final int UNZIPPED = 3;

    private UnZipper() {
    }

    /** Unpacks the archive into the folder: UNZIPPED, or NO_FILE, or FAILED. */
    public static int unzip(String zip, String dir) {
        if (!new File(zip).isFile()) return NO_FILE;
        File root = new File(dir);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File target = new File(root, entry.getName());
                // Each entry's canonical path must lie under the folder's canonical path; a name
                // such as ../x that resolves outside it ends extraction with FAILED.
                if (!target.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) return FAILED;
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
            }
            return UNZIPPED;
        } catch (IOException e) {
            return FAILED;
        }
    }
}
