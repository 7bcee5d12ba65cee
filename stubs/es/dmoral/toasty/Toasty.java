// A small stand-in for the es.dmoral.toasty library's Toasty class: plain toasts.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

/**
 * Both methods return a plain Toast, unlike Toasty, whose success and error toasts are coloured
 * and carry an icon.
 */
public class Toasty {

    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    public static Toast success(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast error(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }
}
