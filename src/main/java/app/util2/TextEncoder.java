package app.util2;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The text form of a share code in a QR image: the UTF-8 bytes of "share+<account>+<user id>" in
 * Base64. decode gives the text back.
 */
public abstract class TextEncoder
{
    public static String encode(byte[] data)
    {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * The text that encode turned into data. Data that is no Base64 gives "" or text that is no
     * share code.
     */
    public static String decode(byte[] data)
    {
        try
        {
            return new String(Base64.decode(data, Base64.NO_WRAP), StandardCharsets.UTF_8);
        }
        catch( IllegalArgumentException e )
        {
            return "";
        }
    }
}
