/*
 * Decodes H.264 or H.265 video through Android MediaCodec into raw YUV bytes, one encoded chunk
 * per call. initDecoder or initDecoderH265 must run first; until then decode returns without doing
 * anything, and deinitDecoder stops and releases the codec so it can be set up again. decode
 * queues the chunk, waits briefly for one decoded frame, copies it into the caller's array, and
 * writes width, height and color format into config. Input and output use the codec's buffer
 * arrays, fetched at start and refreshed when the codec reports that its output buffers changed.
 */
package com.lanlafen.core;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;

public class HardwareDecoder {
    private final String TAG = "HardwareDecoder";

    private static final String MIME_TYPE_H264 = "video/avc";

    private static final String MIME_TYPE_H265 = "video/hevc";

    private MediaCodec mCodec = null;
    /**
     * Indexed by the buffer indices the codec returns from its dequeue calls.
     */
    ByteBuffer[] mInputBuffers;
    ByteBuffer[] mOutputBuffers;
    MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();

    public void decode(byte[] data, int size, byte[] buffer, int[] config) {
        int inputIndex;
        int outIndex;
        MediaFormat format;
        ByteBuffer outputBuffer;
        int width, height;

        try {
            if (mCodec == null) {
                return;
            }
            // Blocks until an input buffer is free. The chunk goes in with timestamp 0 and no
            // flags, so it must fit in one input buffer.
            inputIndex = mCodec.dequeueInputBuffer(-1);
            if (inputIndex < 0) {
                return;
            }
            ByteBuffer inputBuffer = mInputBuffers[inputIndex];
            inputBuffer.clear();
            inputBuffer.put(data, 0, size);
            mCodec.queueInputBuffer(
                    inputIndex,
                    0,
                    size,
                    0,
                    0
            );
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "decode exception");
            return;
        }

        for (; ; ) {

            try {
                // Waits up to 10 ms per attempt. Format and buffer changes retry; any other
                // negative code, such as no frame yet, ends the call with config untouched, and a
                // frame produced later is read by a later call.
                outIndex = mCodec.dequeueOutputBuffer(mBufferInfo, 10000);
                if (outIndex >= 0) {
                    break;
                }
                switch (outIndex) {
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED: {
                        mCodec.getOutputFormat().getInteger(MediaFormat.KEY_COLOR_FORMAT);
                        break;
                    }
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED: {
                        mOutputBuffers = mCodec.getOutputBuffers();
                        break;
                    }
                    default: {
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "decode exception");
                return;
            }

        }

        try {

            outputBuffer = mOutputBuffers[outIndex];
            format = mCodec.getOutputFormat();
            width = format.getInteger(MediaFormat.KEY_WIDTH);
            height = format.getInteger(MediaFormat.KEY_HEIGHT);
            final int orientation = format.getInteger(MediaFormat.KEY_COLOR_FORMAT);
            if (orientation != MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                // vendor semi-planar format whose height may be padded to a multiple of 32
                if (orientation == 2141391876) {
                    // A 4:2:0 YUV frame takes width*height*3/2 bytes. For 1280x720 that is
                    // 1382400; if the buffer size differs, height becomes (22+1)*32 = 736, giving
                    // 1413120, and 736 is kept only when that matches.
                    boolean check = width * height * 3 / 2 == mBufferInfo.size;
                    if (!check) {
                        int newHeight = (height / 32 + 1) * 32;
                        check = width * newHeight * 3 / 2 == mBufferInfo.size;
                        if (check) {
                            height = newHeight;
                        }
                    }
                }
            }
            // buffer must hold width*height*3/2 bytes and config three entries; if the copy
            // throws, the catch below reports a zero size.
            outputBuffer.get(buffer, 0, width * height * 3 / 2);
            outputBuffer.clear();
            // Returning the output buffer lets the codec reuse it; the catch also releases it so a
            // failed copy does not keep it.
            mCodec.releaseOutputBuffer(outIndex, false);
            config[0] = width;
            config[1] = height;
            config[2] = orientation;
        } catch (Exception e) {
            try {
                Log.e(TAG, "decode exception");
                // config[2] keeps its previous value on this path.
                config[0] = 0;
                config[1] = 0;
                mCodec.releaseOutputBuffer(outIndex, false);
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e(TAG, "decode exception");
            }
        }
    }

    /**
     * stop sits in a try with release in finally, so the codec is released even when stop throws;
     * mCodec is cleared whether or not an exception escapes.
     */
    public void deinitDecoder() {
        try {
            if (mCodec != null) {
                try {
                    mCodec.stop();
                } finally {
                    mCodec.release();
                }
                mCodec = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "deinit decoder failed");
            mCodec = null;
        }
    }

    public boolean initDecoder(int width, int height, byte[] csd0, byte[] csd1) {
        try {
            // Does nothing and reports success when a codec already exists, so changing codec type
            // or size needs deinitDecoder first.
            if (mCodec == null) {

                mCodec = MediaCodec.createDecoderByType(MIME_TYPE_H264);

                // 准备视频数据的格式描述
                MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE_H264, width, height);

                // 设定解码期望的颜色格式
                mediaFormat.setInteger(
                        MediaFormat.KEY_COLOR_FORMAT,
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar);

                // 设置sps
                mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(csd0));

                // 设置pps
                mediaFormat.setByteBuffer("csd-1", ByteBuffer.wrap(csd1));

                // No output surface is given, so frames come back in ByteBuffers that decode
                // copies from. The color format set above is only a request; decode reads the
                // actual format from the codec's output format.
                mCodec.configure(mediaFormat, null, null, 0);
                mCodec.start();
                mInputBuffers = mCodec.getInputBuffers();
                mOutputBuffers = mCodec.getOutputBuffers();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "init decoder failed");
            // Releases a partly set-up codec so a later init can try again.
            deinitDecoder();
            return false;
        }
    }

    public boolean initDecoderH265(int width, int height) {
        try {
            if (mCodec == null) {

                // Unlike initDecoder, no codec-specific data is set here, so parameter sets have
                // to arrive in the data passed to decode.
                mCodec = MediaCodec.createDecoderByType(MIME_TYPE_H265);

                // 准备视频数据的格式描述
                MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE_H265, width, height);

                // 设定解码期望的颜色格式
                mediaFormat.setInteger(
                        MediaFormat.KEY_COLOR_FORMAT,
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar);

                mCodec.configure(mediaFormat, null, null, 0);
                mCodec.start();
                mInputBuffers = mCodec.getInputBuffers();
                mOutputBuffers = mCodec.getOutputBuffers();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "init decoder failed");
            deinitDecoder();
            return false;
        }
    }


}
