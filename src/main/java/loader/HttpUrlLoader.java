package loader;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import com.bumptech.glide.load.data.HttpUrlFetcher;

public class HttpUrlLoader implements ModelLoader {
    /**
     * Timeout handed to HttpUrlFetcher, 2500 by default (milliseconds in Glide). Options are
     * matched by this key string, so changing it breaks existing settings.
     */
    public static final Option TIMEOUT = Option.memory("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);
    private final ModelCache modelCache;

    public static class Factory implements ModelLoaderFactory {
        /**
         * One cache per factory, so every loader this factory builds shares it. 500 is the size
         * given to ModelCache.
         */
        private final ModelCache modelCache = new ModelCache(500L);

        @Override // ModelLoaderFactory
        public ModelLoader build(MultiModelLoaderFactory multiModelLoaderFactory) {
            return new HttpUrlLoader(this.modelCache);
        }

        @Override // ModelLoaderFactory
        public void teardown() {
        }
    }

    /**
     * modelCache may be null. In that case each GlideUrl is used as passed, with no reuse.
     */
    public HttpUrlLoader(ModelCache modelCache) {
        this.modelCache = modelCache;
    }

    @Override // ModelLoader
    public boolean handles(Object model) {
        return isHandled((GlideUrl) model);
    }

    @Override // ModelLoader
    public ModelLoader.LoadData buildLoadData(Object model, int width, int height, Options options) {
        return loadDataFor((GlideUrl) model, width, height, options);
    }

    /**
     * Width and height are ignored for caching; entries use 0, 0. An equal GlideUrl seen before
     * replaces the argument, so later loads reuse one instance. On the first sighting the argument
     * is stored.
     */
    public ModelLoader.LoadData loadDataFor(GlideUrl modelUrl, int width, int height, Options options) {
        if (this.modelCache != null) {
            GlideUrl cachedUrl = (GlideUrl) this.modelCache.get(modelUrl, 0, 0);
            if (cachedUrl == null) {
                this.modelCache.put(modelUrl, 0, 0, modelUrl);
            } else {
                modelUrl = cachedUrl;
            }
        }
        return new ModelLoader.LoadData(modelUrl, new HttpUrlFetcher(modelUrl, ((Integer) options.get(TIMEOUT)).intValue()));
    }

    public boolean isHandled(GlideUrl modelUrl) {
        return true;
    }
}
