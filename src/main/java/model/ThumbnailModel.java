package model;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * A cloud recording's thumbnail as a Glide model. The URL may change between requests (it
 * carries an access token), so the cache key is the device id and file id instead: a thumbnail
 * fetched once is reused from Glide's caches.
 */
public class ThumbnailModel extends GlideUrl {

    private final String fileId;
    private final String deviceId;

    public ThumbnailModel(String url, String fileId, String deviceId) {
        super(url);
        this.fileId = fileId;
        this.deviceId = deviceId;
    }

    public String getFileId() {
        return fileId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String getCacheKey() {
        return deviceId + "/" + fileId;
    }
}
