/*
 * Shows a message as a long-duration toast; it must be called from a thread that can show UI,
 * normally the main thread.
 */
package pk.talbelix.sdms.smartsales.utilities;

import android.content.Context;
import android.widget.Toast;

public class AppToast
{
    public static void Show(Context context,String msg)
    {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
