/*
 * Static helpers that convert between px, dp and sp using a Context's display metrics, check for
 * digit-only strings, and inflate zlib-compressed byte arrays.
 */
package app.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

/**
 * 公共工具类
 */
public abstract class CommonUtils {
	
	/**
	 * 像素转换(pixel转dp)
	 */
	public static int pxToDp(Context context, float pixel){
		// Rounds to the nearest value: at density 2.0, 101 px gives 50.5 + 0.5, which truncates to
		// 51 dp.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pixel / scale + 0.5f);
	}
	
	/**
	 * 像素转换(dp转pixel)
	 */
	public static int dpToPx(Context context, int dp) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Truncates rather than rounds: 3 dp at density 1.5 gives 4.5, which is returned as 4.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
		return (int) px;
	}

	/**
	 * 像素转换(sp转pixel)
	 */
	public static int spToPx(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * True only for one or more ASCII digits; signs, decimal points and spaces all fail, so "-1"
	 * is false.
	 */
	public static boolean isNumeric(String str){
		if (str == null || "".equals(str)) {
			return false;
		}
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if(!isNum.matches()){
			return false;
		}
		return true;
	}
	
	/**
	 * 解压缩
	 */
	public static byte[] inflate(byte[] src) {
		// A default Inflater expects zlib-wrapped data and fills the 10 KiB buffer one chunk at a
		// time.
		Inflater inflater = new Inflater();
		inflater.reset();
		inflater.setInput(src);
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream(src.length);
		byte[] bytes = null;
		try {
			byte[] buf = new byte[1024*10];
			int count = 0;
			while (!inflater.finished()) {
				// 解压此部分
				count = inflater.inflate(buf);
				// 0为结束
				if(count==0) {
					return null;
				}
				
				baos.write(buf, 0, count);
			}
			
			//获得解压完成后的字节数组
			bytes = baos.toByteArray();
		} catch (Exception e) {
		} finally {
			try {
				baos.close();
				inflater.end();
			} catch (IOException e) {
			}
		}
		
		return bytes;
	}

}
