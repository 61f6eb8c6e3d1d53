package gos.snmyapp.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * One shared memory cache of bitmaps by key, sized to an eighth of the heap. Adding under a key
 * replaces what was there.
 */
public class MyApp_CustomCacheControl {
    private static MyApp_CustomCacheControl instance;
    private LruCache<String, Bitmap> memoryCache;

    private MyApp_CustomCacheControl() {
        int cacheSizeKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        this.memoryCache = new LruCache<String, Bitmap>(cacheSizeKb) {
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static synchronized MyApp_CustomCacheControl getInstance() {
        if (instance == null) {
            instance = new MyApp_CustomCacheControl();
        }
        return instance;
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        this.memoryCache.put(key, bitmap);
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return this.memoryCache.get(key);
    }

    public void clearMemoryCache() {
        this.memoryCache.evictAll();
    }
}
