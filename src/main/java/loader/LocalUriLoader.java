/*
 * Glide model loader that serves MediaStore image URIs as thumbnails. The registry calls
 * Factory.build, which creates a loader bound to the factory's context; handles filters URIs
 * through isHandled, and buildLoadData hands a thumbnail-size request to ThumbFetcher keyed by the
 * URI itself.
 */
package loader;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.data.mediastore.ThumbFetcher;
import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import com.bumptech.glide.signature.ObjectKey;

import android.content.Context;
import android.net.Uri;

/**
 * Holds the application context taken in the constructor, so the loader does not keep a
 * shorter-lived context such as an Activity alive.
 */
public class LocalUriLoader implements ModelLoader {
    private final Context context;

    public static class Factory implements ModelLoaderFactory {
        private final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        /**
         * Each build returns a new loader using the factory's context; teardown has nothing to
         * release.
         */
        @Override // ModelLoaderFactory
        public ModelLoader build(MultiModelLoaderFactory multiModelLoaderFactory) {
            return new LocalUriLoader(this.context);
        }

        @Override // ModelLoaderFactory
        public void teardown() {
        }
    }

    public LocalUriLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override // ModelLoader
    public boolean handles(Object model) {
        // The model is cast to Uri, so any other model type throws ClassCastException.
        return isHandled((Uri) model);
    }

    @Override // ModelLoader
    public ModelLoader.LoadData buildLoadData(Object model, int width, int height, Options options) {
        return loadDataFor((Uri) model, width, height, options);
    }

    /**
     * Returns null when the requested size fails isThumbnailSize, which leaves the load to other
     * loaders. The cache key is the uri itself.
     */
    public ModelLoader.LoadData loadDataFor(Uri uri, int width, int height, Options options) {
        if (MediaStoreUtil.isThumbnailSize(width, height)) {
            return new ModelLoader.LoadData(new ObjectKey(uri), ThumbFetcher.buildImageFetcher(this.context, uri));
        }
        return null;
    }

    /**
     * Accepts only URIs that MediaStoreUtil.isMediaStoreImageUri approves.
     */
    public boolean isHandled(Uri uri) {
        return MediaStoreUtil.isMediaStoreImageUri(uri);
    }
}
