package com.welsalor.Limkokwing.App;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Pictures kept in memory, by url, up to an eighth of the memory the app may use.
 */
public class MemoryCache extends LruCache<String, Bitmap> {

    public MemoryCache() {
        super((int) (Runtime.getRuntime().maxMemory() / 8));
    }

    @Override
    protected int sizeOf(String url, Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
