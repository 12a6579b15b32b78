/*
 * Stand-in for an outside library that MainActivity calls at start. Its callers do not show what
 * it does and no registry serves it, so both members do nothing.
 */
package org.a.a;

import android.content.Context;

public class a {

    public static void a() {
    }

    public static void a(Context context) {
    }
}
