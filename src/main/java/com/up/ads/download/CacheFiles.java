/*
 * Maps download URLs to files in an app-private directory tree, with subfolders for unzipped,
 * finished and temporary files, each created on demand by its getter. toFileName turns a URL into
 * a relative path, so getFileForUrl and isCached agree on where a URL's finished file lives.
 */
package com.up.ads.download;

import android.content.Context;

import com.up.ads.UPAdsSdk;
import com.up.ads.strings.AbTestKeys;

import java.io.File;
import java.net.URL;

public class CacheFiles {
    private static File getBaseDir() {
        File baseDir = UPAdsSdk.getContext().getDir(AbTestKeys.BASE_DIR_NAME, Context.MODE_PRIVATE);
        if (!baseDir.exists()) {
            baseDir.mkdirs();
        }
        return baseDir;
    }

    public static File getUnzipDir() {
        File baseDir = getBaseDir();
        File unzipDir = new File(baseDir, AbTestKeys.UNZIP_DIR_NAME);
        if (!unzipDir.exists()) {
            unzipDir.mkdirs();
        }
        return unzipDir;
    }

    public static File getFileDir() {
        File baseDir = getBaseDir();
        File fileDir = new File(baseDir, AbTestKeys.FILE_DIR_NAME);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        return fileDir;
    }

    public static File getTempDir() {
        File baseDir = getBaseDir();
        File tempDir = new File(baseDir, AbTestKeys.TEMP_DIR_NAME);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        return tempDir;
    }

    /**
     * The file is keyed by the URL's path alone, so URLs that differ only in host or query share
     * one file.
     */
    public static File getFileForUrl(String url) {
        File fileDir = getFileDir();
        String fileName = toFileName(url);
        return new File(fileDir, fileName);
    }

    public static boolean isCached(String url) {
        File file = getFileForUrl(url);
        return file.exists();
    }

    /**
     * Strings with the HTTP or HTTPS prefix keep only the parsed path, dropping host and query, or
     * stay whole if parsing throws. Other strings lose everything up to and including the first
     * colon. Leading separators are then stripped, so "/a/../b/c.zip" becomes "a/b/c.zip".
     */
    protected static String toFileName(String url) {
        if (url.startsWith(AbTestKeys.HTTP_PREFIX) || url.startsWith(AbTestKeys.HTTPS_PREFIX)) {
            try {
                url = new URL(url).getPath();
            } catch (Throwable t) {
            }
        } else {
            int i = url.indexOf(":");
            if (i >= 0) {
                url = url.substring(i + 1);
            }
        }
        url = removeDotSegments(url);
        while (url.startsWith("/") || url.startsWith("\\")) {
            url = url.substring(1);
        }
        return url;
    }

    /**
     * Drops "." and ".." segments together with their trailing separator instead of resolving
     * them, so "a/../b" becomes "a/b" and keeps "a". Empty segments from doubled separators stay.
     */
    private static String removeDotSegments(String path) {
        StringBuilder sb = new StringBuilder();
        int start = 0;
        for (int i = 0; i <= path.length(); i++) {
            if (i == path.length() || path.charAt(i) == '/' || path.charAt(i) == '\\') {
                String segment = path.substring(start, i);
                if (!segment.equals(".") && !segment.equals("..")) {
                    sb.append(segment);
                    if (i < path.length()) {
                        sb.append(path.charAt(i));
                    }
                }
                start = i + 1;
            }
        }
        return sb.toString();
    }
}
