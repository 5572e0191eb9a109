// Stand-in for com.king.zxing.DecodeFormatManager (zxing-lite 3.2.0, not usable here): ready-made
// zxing decode hints, with only the sets the app and DecodeConfig use.
package com.king.zxing;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

public final class DecodeFormatManager {

    /** QR codes only. */
    public static final Map<DecodeHintType, Object> QR_CODE_HINTS = createHints(EnumSet.of(BarcodeFormat.QR_CODE));

    /** QR codes and the common one- and two-dimensional codes. */
    public static final Map<DecodeHintType, Object> DEFAULT_HINTS = createHints(EnumSet.of(BarcodeFormat.QR_CODE,
            BarcodeFormat.UPC_A, BarcodeFormat.EAN_13, BarcodeFormat.CODE_128, BarcodeFormat.DATA_MATRIX, BarcodeFormat.PDF_417));

    private DecodeFormatManager() {
    }

    private static Map<DecodeHintType, Object> createHints(EnumSet<BarcodeFormat> formats) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        return Collections.unmodifiableMap(hints);
    }
}
