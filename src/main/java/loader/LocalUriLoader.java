package loader;

import load.Options;

import mediastore.ThumbnailFetchers;
import mediastore.UriChecks;

import model.ModelLoader;
import model.ModelLoaderFactory;
import model.MultiModelLoaderFactory;

import key.SourceKey;

import android.content.Context;
import android.net.Uri;

public class LocalUriLoader implements ModelLoader {
    private final Context context;

    public static class Factory implements ModelLoaderFactory {
        private final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @Override // model.ModelLoaderFactory
        public ModelLoader build(MultiModelLoaderFactory multiModelLoaderFactory) {
            return new LocalUriLoader(this.context);
        }
    }

    public LocalUriLoader(Context context) {
        // Keeps only the application context, so a loader never holds on to an Activity.
        this.context = context.getApplicationContext();
    }

    @Override // model.ModelLoader
    public boolean handles(Object obj) {
        return isHandled((Uri) obj);
    }

    @Override // model.ModelLoader
    public ModelLoader.LoadData buildLoadData(Object obj, int i, int i2, Options options) {
        return loadDataFor((Uri) obj, i, i2, options);
    }

    /**
     * Returns null when the requested size fails isValidSize, which leaves the load to other
     * loaders. The cache key is the uri itself.
     */
    public ModelLoader.LoadData loadDataFor(Uri uri, int i, int i2, Options options) {
        if (UriChecks.isValidSize(i, i2)) {
            return new ModelLoader.LoadData(new SourceKey(uri), ThumbnailFetchers.thumbnail(this.context, uri));
        }
        return null;
    }

    /**
     * Accepts only URIs that UriChecks.isLocalUri approves.
     */
    public boolean isHandled(Uri uri) {
        return UriChecks.isLocalUri(uri);
    }
}
