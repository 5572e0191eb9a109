package app.util2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * The check code of the delete-account dialog. getQrBitmap draws a new random code of four letters
 * and digits; getAccountPassword gives the code last drawn, which the user types back in any case.
 */
public class AccountHelper
{
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final int WIDTH = 240;
    private static final int HEIGHT = 96;

    private static AccountHelper instance;

    private final Random random = new Random();
    private String code = "";

    public static synchronized AccountHelper getInstance()
    {
        if( instance == null )
            instance = new AccountHelper();
        return instance;
    }

    /**
     * The code shown by the last getQrBitmap; "" before the first.
     */
    public String getAccountPassword()
    {
        return code;
    }

    /**
     * Makes a new code and draws it, each character a little turned, over a few lines that make
     * it harder to read by machine.
     */
    public Bitmap getQrBitmap()
    {
        StringBuilder sb = new StringBuilder();
        for( int i = 0; i < 4; i++ )
            sb.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
        code = sb.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(HEIGHT * 0.6f);
        paint.setFakeBoldText(true);
        for( int i = 0; i < code.length(); i++ )
        {
            paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            float x = 20 + i * (WIDTH - 40) / 4f;
            float y = HEIGHT * 0.7f;
            canvas.save();
            canvas.rotate(random.nextInt(30) - 15, x, y);
            canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
            canvas.restore();
        }

        paint.setStrokeWidth(2);
        for( int i = 0; i < 4; i++ )
        {
            paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }
}
