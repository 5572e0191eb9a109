// Stand-in for com.king.camera.scan.AnalyzeResult (camera-scan 1.2.0; its CameraX and logx
// dependencies are not served here): one analysed camera frame and what was found in it.
package com.king.camera.scan;

public class AnalyzeResult<T> {
    private final T result;

    public AnalyzeResult(byte[] imageData, int imageWidth, int imageHeight, T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }
}
