/*
 * Renders text as a square black-and-white QR code bitmap with ZXing and can draw a logo over its
 * centre. createQrCode fills in default hints and delegates to createQrCodeWithHints, which
 * encodes, turns the bit matrix into pixels and hands the result to overlayLogo when a logo is
 * given.
 */
package app.util2;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.HashMap;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

public abstract class QrCodeHelper
{
	/**
	 * Returns null for a null or zero-sized base or when drawing throws, and returns the base
	 * unchanged when the logo is null or zero-sized.
	 */
	private static Bitmap overlayLogo(Bitmap bitmap, Bitmap iconBitmap)
	{
		Bitmap bm = null;

		if (null == bitmap)
			return null;
		if (null == iconBitmap)
			return bitmap;

		// bitmap的高，宽
		int baseHeight = bitmap.getHeight();
		int baseWidth = bitmap.getWidth();

		// 小icon的高，宽
		int iconHeight = iconBitmap.getHeight();
		int iconWidth = iconBitmap.getWidth();

		// 非法值判断
		if (0 == baseWidth || 0 == baseHeight)
			return null;

		if (0 == iconWidth || 0 == iconHeight)
			return bitmap;

		// 缩放比例
		float scaleRate = 1.0F * baseWidth / 6 / iconWidth;

		// 初始化空白bitmap
		bm = Bitmap.createBitmap(baseWidth, baseHeight, Bitmap.Config.ARGB_8888);

		// 找到画布，在空白bitmap上绘制内容
		try
		{
			Canvas canvas = new Canvas(bm);

			// 画二维码到画布
			canvas.drawBitmap(bitmap, 0, 0, null);// top:0 left:0

			// 缩放
			canvas.scale(scaleRate, scaleRate, baseWidth / 2, baseHeight / 2);

            /* 画logo到画布 */
			canvas.drawBitmap(iconBitmap, (baseWidth - iconWidth)/2,
                    (baseHeight - iconHeight)/2, null);

			canvas.save();
			canvas.restore();
		}
		catch (Exception e)
		{
			bm = null;
			e.printStackTrace();
		}

		return bm;

	}

	public static Bitmap createQrCode(String text, int size, Bitmap overlayBitmap)
	{
		Map<EncodeHintType, Object> hints = new HashMap<>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");//设置字符转码格式
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);//设置二维码的纠错级别
		hints.put(EncodeHintType.MARGIN, 1);//设置二维码四周白色区域的大小

		return createQrCodeWithHints(text, size, overlayBitmap, hints);
    }

	/**
	 * hints go straight to the encoder; a WriterException is logged and gives null.
	 */
	public static Bitmap createQrCodeWithHints(String text, int size, Bitmap overlayBitmap, Map hints)
    {
        try
        {
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(text, BarcodeFormat.QR_CODE, size, size, hints);

            //二维矩阵转为一维像素数组,也就是一直排列
            int[] pixels = new int[size * size];
            // Set bits become opaque black and clear bits opaque white, stored row by row, so
            // (x=2, y=1) in a size-3 code lands at index 5.
            for (int y = 0; y < size; y++)
            {
                for (int x = 0; x < size; x++)
                {
                    if (matrix.get(x, y))
                        pixels[y * size + x] = 0xff000000;
                    else
                        pixels[y * size + x] = 0xffffffff;
                }
            }

            Bitmap bm = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bm.setPixels(pixels, 0, size, 0, 0, size, size);

            // If the overlay fails, null replaces the code and is returned.
            if (overlayBitmap != null)
                bm = overlayLogo(bm, overlayBitmap);

            return bm;
        }
        catch (WriterException e)
        {
            e.printStackTrace();
            return null;
        }
    }

}
