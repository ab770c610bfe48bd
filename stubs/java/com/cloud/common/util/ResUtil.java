// Stand-in for com.cloud.common (in-house utility library): looks up resource ids by name.
package com.cloud.common.util;

import android.content.Context;

public class ResUtil {
    public static int getStringResource(Context ctx, String name) {
        return ctx.getResources().getIdentifier(name, "string", ctx.getPackageName());
    }
}
