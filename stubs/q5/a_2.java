package q5;

import android.content.Context;

/**
 * Plain stand-in for an outside library's obfuscated class, which activities hand their context
 * to from attachBaseContext. What the library does there isn't available here, so it does nothing.
 */
public final class a_2 {
    public static void b(Context context) {
    }
}
