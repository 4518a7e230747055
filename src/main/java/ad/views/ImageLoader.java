/*
 * Loads images by URL into ImageViews through a memory cache that all loaders share. load answers
 * from the cache on the calling thread, or dispatches a LoadRunnable to the network thread. That
 * runnable downloads the image, caches it, and posts DisplayRunnable or FailureRunnable to the
 * main thread. MemoryCache is an access-ordered LinkedHashMap kept within a size budget from
 * SdkUtils, and it evicts the least recently used entries first.
 */
package ad.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.valvozo.android.SdkComponent;

import java.util.LinkedHashMap;
import java.util.Map;

public class ImageLoader {

    /**
     * Created by the first loader. Later loaders reuse it with the budget computed from that first
     * context.
     */
    static MemoryCache cache;
    private Context context;
    final Dispatcher dispatcher;

    /**
     * A class with empty methods, so callers override only the events they need.
     */
    public static class Callback {

        public void onLoaded() {}
        public void onFailed() {}

    }
    
    public static ImageLoader create(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader(Context context) {
        // Keeps the application context rather than the caller's, so the loader does not hold on
        // to an activity.
        this.context = context.getApplicationContext();
        if (cache == null) {
            cache = new MemoryCache(this.context);
        }
        dispatcher = SdkComponent.SdkComponentProvider.current().taskRunner();
    }

    public void load(String url, ImageView imageView, Callback callback) {
        // cache.get throws on a null key, so url must not be null even when the image is already
        // cached.
        Bitmap bitmap = cache.get(url);
        if (bitmap != null) {
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
            if (callback != null) {
                callback.onLoaded();
            }
        } else {
            dispatcher.dispatch(Dispatcher.ThreadType.NETWORK, new LoadRunnable(this, url, imageView, callback));
        }
    }

    public void load(String url, ImageView imageView) {
        load(url, imageView, null);
    }

    static class MemoryCache {

        LinkedHashMap map;
        private int size;
        private int maxSize;

        public MemoryCache(Context context) {
            this(SdkUtils.getMemoryBudget(context));
        }

        public MemoryCache(int maxSize) {
            // Passing true selects access order, so each get moves its entry to the end and the
            // head is always the least recently used.
            map = new LinkedHashMap(0, 0.75f, true);
            this.maxSize = maxSize;
        }

        public Bitmap get(String key) {
            if (key == null) {
                throw new NullPointerException("key == null");
            }

            synchronized (this) {
                return (Bitmap) map.get(key);
            }
        }

        public void put(String key, Bitmap value) {
            if (key == null || value == null) {
                throw new NullPointerException("key == null || bitmap == null");
            }

            synchronized (this) {
                // The new bitmap is added before the put and the replaced one subtracted after it,
                // so a re-put key is counted once. Replacing a size-4 entry with a size-6 one
                // changes size by +6 -4 = 2.
                size += SdkUtils.getBitmapSize(value);
                Bitmap previous = (Bitmap) map.put(key, value);
                if (previous != null) {
                    size -= SdkUtils.getBitmapSize(previous);
                }
            }

            // Called outside the lock, because trimToSize takes the lock again on each pass.
            trimToSize(maxSize);
        }

        private void trimToSize(int maxSize) {
            while (true) {
                String key;
                Bitmap value;
                synchronized (this) {
                    // A negative size, or a nonzero size with an empty map, means getBitmapSize
                    // reported different values for the same bitmap at put and at eviction.
                    if (size < 0 || (map.isEmpty() && size != 0)) {
                        throw new IllegalStateException(getClass().getName()
                                + ".sizeOf() is reporting inconsistent results!");
                    }

                    // With a budget of 100, entries of 40 and 50 plus a new 30 give 120. The 40 at
                    // the head is evicted, leaving 80, and the loop stops.
                    if (size <= maxSize || map.isEmpty()) {
                        break;
                    }

                    // The head of the iterator is the least recently accessed entry.
                    Map.Entry<String, Bitmap> toEvict = (Map.Entry) map.entrySet().iterator().next();
                    key = toEvict.getKey();
                    value = toEvict.getValue();
                    map.remove(key);
                    size -= SdkUtils.getBitmapSize(value);
                }
            }
        }
    }
}
