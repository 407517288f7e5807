package pk.talbelix.sdms.smartsales.bll;

import android.content.Context;

/**
 * Constructed by several screens; none of them calls a method on it.
 */
public class Service1 {

    public Service1(Context context) {
    }
}
