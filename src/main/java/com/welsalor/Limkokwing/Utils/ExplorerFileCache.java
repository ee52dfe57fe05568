package com.welsalor.Limkokwing.Utils;

import android.content.Context;

import com.welsalor.Limkokwing.App.FileCache;

/**
 * The notifications' name for the app's picture cache, App.FileCache.
 */
public class ExplorerFileCache extends FileCache {

    public ExplorerFileCache(Context context) {
        super(context);
    }
}
