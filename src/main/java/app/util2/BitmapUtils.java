package app.util2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reading and writing image files.
 */
public abstract class BitmapUtils
{
    /**
     * The whole image; null when the file is missing or is no image.
     */
    public static Bitmap decodeFile(File file)
    {
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * The image read at a power-of-two reduction that keeps it at least reqWidth x reqHeight; a
     * 1920x1080 file asked for 400x400 is read at 1/2, as 960x540.
     */
    public static Bitmap decodeFile(File file, int reqWidth, int reqHeight)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        int sampleSize = 1;
        while( options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight )
            sampleSize *= 2;

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    public static void displayImage(File file, ImageView view)
    {
        view.setImageBitmap(decodeFile(file));
    }

    /**
     * Writes the bitmap as a JPEG to dir/fileName, creating dir when needed. Failures are only
     * printed.
     */
    public static void saveBitmap(Bitmap bitmap, String dir, String fileName)
    {
        File folder = new File(dir);
        if( !folder.exists() )
            folder.mkdirs();
        try( FileOutputStream out = new FileOutputStream(new File(folder, fileName)) )
        {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        catch( IOException e )
        {
            e.printStackTrace();
        }
    }
}
