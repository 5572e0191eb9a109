package loader;

import load.Options;

import mediastore.ThumbnailFetchers;
import mediastore.UriChecks;

import model.ModelLoader;
import model.ModelLoaderFactory;
import model.MultiModelLoaderFactory;

import video.VideoOptions;

import key.SourceKey;

import android.content.Context;
import android.net.Uri;

public class VideoUriLoader implements ModelLoader {
    private final Context context;

    public static class Factory implements ModelLoaderFactory {
        private final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @Override // model.ModelLoaderFactory
        public ModelLoader build(MultiModelLoaderFactory multiModelLoaderFactory) {
            return new VideoUriLoader(this.context);
        }
    }

    public VideoUriLoader(Context context) {
        // Keeps only the application context, so a loader never holds on to an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * True only when DURATION is set to exactly -1. If the option is absent, the result is false.
     */
    private boolean isDurationUnknown(Options options) {
        Long l = (Long) options.get(VideoOptions.DURATION);
        return l != null && l.longValue() == -1;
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
     * Loads only when the size check passes and the duration is -1. Any other duration, or none,
     * returns null so the request falls to other loaders.
     */
    public ModelLoader.LoadData loadDataFor(Uri uri, int i, int i2, Options options) {
        if (UriChecks.isValidSize(i, i2) && isDurationUnknown(options)) {
            return new ModelLoader.LoadData(new SourceKey(uri), ThumbnailFetchers.createVideo(this.context, uri));
        }
        return null;
    }

    public boolean isHandled(Uri uri) {
        return UriChecks.isVideoUri(uri);
    }
}
