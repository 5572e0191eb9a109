// Stand-in for com.king.zxing.analyze.QRCodeAnalyzer (zxing-lite 3.2.0, not usable here): decodes
// QR codes with zxing core's QRCodeReader over the frame's luminance (the DecodeConfig area),
// first with HybridBinarizer, then with GlobalHistogramBinarizer.
package com.king.zxing.analyze;

import androidx.annotation.Nullable;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.king.zxing.DecodeConfig;

public class QRCodeAnalyzer extends ImageAnalyzer {

    private final DecodeConfig decodeConfig;
    private final QRCodeReader reader = new QRCodeReader();

    public QRCodeAnalyzer() {
        this(new DecodeConfig());
    }

    public QRCodeAnalyzer(@Nullable DecodeConfig config) {
        decodeConfig = config != null ? config : new DecodeConfig();
    }

    @Nullable
    @Override
    public Result analyze(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source;
        if (decodeConfig.isFullAreaScan()) {
            source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        } else {
            int size = (int) (Math.min(width, height) * decodeConfig.getAreaRectRatio());
            int left = Math.max(0, Math.min(width - size, (width - size) / 2 + decodeConfig.getAreaRectHorizontalOffset()));
            int top = Math.max(0, Math.min(height - size, (height - size) / 2 + decodeConfig.getAreaRectVerticalOffset()));
            source = new PlanarYUVLuminanceSource(data, width, height, left, top, size, size, false);
        }
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), decodeConfig.getHints());
        } catch (ReaderException e) {
            reader.reset();
        }
        try {
            return reader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), decodeConfig.getHints());
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
