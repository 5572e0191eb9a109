/*
 * Glide model loader that serves MediaStore video URIs as thumbnails. Factory.build creates a
 * loader holding the application context; handles accepts only video URIs, and buildLoadData
 * returns a ThumbFetcher video fetcher keyed by the URI when the size is thumbnail-sized and no
 * specific frame was requested, otherwise null.
 */
package loader;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.data.mediastore.ThumbFetcher;
import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import com.bumptech.glide.load.resource.bitmap.VideoDecoder;

import com.bumptech.glide.signature.ObjectKey;

import android.content.Context;
import android.net.Uri;

public class VideoUriLoader implements ModelLoader {
    /**
     * Application context taken from the constructor argument, so the loader does not hold an
     * Activity or other short-lived context.
     */
    private final Context context;

    public static class Factory implements ModelLoaderFactory {
        private final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @Override // ModelLoaderFactory
        public ModelLoader build(MultiModelLoaderFactory multiModelLoaderFactory) {
            return new VideoUriLoader(this.context);
        }

        @Override // ModelLoaderFactory
        public void teardown() {
        }
    }

    public VideoUriLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * True when TARGET_FRAME is -1. An absent option reads as its default, -1, so it counts too.
     */
    private boolean isDefaultFrame(Options options) {
        Long targetFrame = options.get(VideoDecoder.TARGET_FRAME);
        return targetFrame != null && targetFrame.longValue() == VideoDecoder.DEFAULT_FRAME;
    }

    @Override // ModelLoader
    public boolean handles(Object model) {
        // Casting to Uri means a non-Uri model throws ClassCastException.
        return isHandled((Uri) model);
    }

    @Override // ModelLoader
    public ModelLoader.LoadData buildLoadData(Object model, int width, int height, Options options) {
        return loadDataFor((Uri) model, width, height, options);
    }

    /**
     * Loads only when the size check passes and the frame is -1 (or unset). Any other frame
     * returns null so the request falls to other loaders.
     */
    public ModelLoader.LoadData loadDataFor(Uri uri, int width, int height, Options options) {
        // Example: a thumbnail-sized request with TARGET_FRAME set to 1000 fails isDefaultFrame,
        // so this returns null even though the URI is a video.
        if (MediaStoreUtil.isThumbnailSize(width, height) && isDefaultFrame(options)) {
            return new ModelLoader.LoadData(new ObjectKey(uri), ThumbFetcher.buildVideoFetcher(this.context, uri));
        }
        return null;
    }

    public boolean isHandled(Uri uri) {
        return MediaStoreUtil.isMediaStoreVideoUri(uri);
    }
}
