package com.welsalor.Limkokwing.App;

import android.content.Context;

import com.welsalor.Limkokwing.Utils.Utils;

import java.io.File;

/**
 * The pictures the app keeps on the device, each in a file named after its url's hash.
 */
public class FileCache {

    private final File cacheDir;

    public FileCache(Context context) {
        cacheDir = Utils.setDirectory(context);
    }

    /** The kept copy of url, or null when there is none. */
    public File getFile(String url) {
        File file = new File(cacheDir, String.valueOf(url.hashCode()));
        return file.exists() ? file : null;
    }

    public void clear() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
