// Stand-in for com.king.camera.scan.analyze.Analyzer (camera-scan 1.2.0, not usable here). The real
// one analyses a CameraX ImageProxy; this one gets a camera preview frame in NV21.
package com.king.camera.scan.analyze;

import com.king.camera.scan.AnalyzeResult;

public interface Analyzer<T> {

    void analyze(byte[] nv21, int width, int height, OnAnalyzeListener<T> listener);

    interface OnAnalyzeListener<T> {
        void onSuccess(AnalyzeResult<T> result);

        void onFailure(Exception e);
    }
}
