/*
 * Adapts java.net.URL models for Glide by turning each URL into a GlideUrl and passing width,
 * height and options unchanged to the GlideUrl-to-InputStream loader that the registry supplies
 * when Factory.build runs.
 */
package loader;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;
import java.net.URL;

/**
 * Wraps a URL as a GlideUrl and delegates to the loader the factory returns for GlideUrl to
 * InputStream.
 */
public class UrlLoader implements ModelLoader {
    private final ModelLoader loader;

    public static class Factory implements ModelLoaderFactory {
        @Override // ModelLoaderFactory
        public ModelLoader build(MultiModelLoaderFactory multiModelLoaderFactory) {
            // Asks the registry for whatever loader is registered for GlideUrl to InputStream, so
            // behaviour depends on that registration.
            return new UrlLoader(multiModelLoaderFactory.build(GlideUrl.class, InputStream.class));
        }

        @Override // ModelLoaderFactory
        public void teardown() {
        }
    }

    public UrlLoader(ModelLoader modelLoader) {
        this.loader = modelLoader;
    }

    @Override // ModelLoader
    public boolean handles(Object model) {
        return isHandled((URL) model);
    }

    @Override // ModelLoader
    public ModelLoader.LoadData buildLoadData(Object model, int width, int height, Options options) {
        return loadDataFor((URL) model, width, height, options);
    }

    public ModelLoader.LoadData loadDataFor(URL url, int width, int height, Options options) {
        // A new GlideUrl is built on each call, so the delegate gets a fresh model every time.
        return this.loader.buildLoadData(new GlideUrl(url), width, height, options);
    }

    public boolean isHandled(URL url) {
        // Accepts every URL without consulting the delegate's own handles.
        return true;
    }
}
