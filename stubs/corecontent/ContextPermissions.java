// Stand-in for the support library's permission check; it hands on to the framework.
package corecontent;

import android.content.Context;

public final class ContextPermissions {
    public static int check(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
