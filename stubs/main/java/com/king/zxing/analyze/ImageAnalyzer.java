// Stand-in for com.king.zxing.analyze.ImageAnalyzer (zxing-lite 3.2.0, not usable here): an
// Analyzer of zxing Results that decodes one NV21 frame through analyze(data, width, height).
package com.king.zxing.analyze;

import androidx.annotation.Nullable;

import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.king.camera.scan.AnalyzeResult;
import com.king.camera.scan.analyze.Analyzer;

public abstract class ImageAnalyzer implements Analyzer<Result> {

    /** The code found in the frame, or null. */
    @Nullable
    public abstract Result analyze(byte[] data, int width, int height);

    @Override
    public void analyze(byte[] nv21, int width, int height, OnAnalyzeListener<Result> listener) {
        Result result = analyze(nv21, width, height);
        if (result != null) {
            listener.onSuccess(new AnalyzeResult<>(nv21, width, height, result));
        } else {
            listener.onFailure(NotFoundException.getNotFoundInstance());
        }
    }
}
