/*
 * Holds an Android Context passed in at construction, alongside a fixed log tag.
 */
package app.bridge;

import android.content.Context;

public class AppContextHolder {
    private final String tag = "debug";
    private Context context;
    public AppContextHolder(Context context) {
        this.context = context;
    }
}
