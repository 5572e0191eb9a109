package loader;

import load.Options;

import model.ModelLoader;
import model.ModelLoaderFactory;
import model.ModelUrl;
import model.MultiModelLoaderFactory;

import java.io.InputStream;
import java.net.URL;

/**
 * Wraps a URL as a ModelUrl and delegates to the loader the factory returns for ModelUrl to
 * InputStream.
 */
public class UrlLoader implements ModelLoader {
    private final ModelLoader loader;

    public static class Factory implements ModelLoaderFactory {
        @Override // model.ModelLoaderFactory
        public ModelLoader build(MultiModelLoaderFactory multiModelLoaderFactory) {
            return new UrlLoader(multiModelLoaderFactory.build(ModelUrl.class, InputStream.class));
        }
    }

    public UrlLoader(ModelLoader modelLoader) {
        this.loader = modelLoader;
    }

    @Override // model.ModelLoader
    public boolean handles(Object obj) {
        return isHandled((URL) obj);
    }

    @Override // model.ModelLoader
    public ModelLoader.LoadData buildLoadData(Object obj, int i, int i2, Options options) {
        return loadDataFor((URL) obj, i, i2, options);
    }

    public ModelLoader.LoadData loadDataFor(URL url, int i, int i2, Options options) {
        // Width, height and options pass through unchanged. Nothing is cached at this level.
        return this.loader.buildLoadData(new ModelUrl(url), i, i2, options);
    }

    /**
     * Accepts every URL. Whether it can be loaded is left to the delegate.
     */
    public boolean isHandled(URL url) {
        return true;
    }
}
