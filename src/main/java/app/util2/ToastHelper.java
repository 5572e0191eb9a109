/*
 * Shows toasts through one shared Toast object that is created on the first call and reused
 * afterwards, each later call only changing its text before showing it.
 */
package app.util2;

import android.content.Context;
import android.widget.Toast;

public abstract class ToastHelper
{
    /**
     * Duration and context come from whichever method creates the toast first; later calls keep
     * that duration, so showLongToast after an earlier short toast still shows a short one.
     */
    private static Toast toast;

    public static void showLongToast(Context context, int textId)
    {
        // The string is resolved only for the first creation; later calls pass the id to setText.
        String text = context.getString(textId);

        if( toast == null )
            toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        else
            toast.setText(textId);

        toast.show();
    }

    public static void showLongToastText(Context context, CharSequence text)
    {
        if( toast == null )
            toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        else
            toast.setText(text);

        toast.show();
    }

    public static void showShortToast(Context context, int textId)
    {
        if( toast == null )
            toast = Toast.makeText(context, context.getString(textId), Toast.LENGTH_SHORT);
        else
            toast.setText(textId);

        toast.show();
    }

    public static void showShortToastText(Context context, CharSequence text)
    {
        // Any Exception thrown while creating, updating or showing the toast is caught and ignored
        // here.
        try
        {
            if( toast == null )
                toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            else
                toast.setText(text);

            toast.show();
        }
        catch( Exception ex )
        {
        }
    }
}
