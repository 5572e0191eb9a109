// Stand-in for com.king.zxing.BarcodeCameraScanActivity (zxing-lite 3.2.0; its camera-scan, CameraX
// and viewfinder dependencies are not served in usable versions here): the scanner screen base for
// zxing Results. Decoding is done by zxing core in the analyzer the subclass creates.
package com.king.zxing;

import com.google.zxing.Result;
import com.king.camera.scan.BaseCameraScanActivity;

public abstract class BarcodeCameraScanActivity extends BaseCameraScanActivity<Result> {
}
