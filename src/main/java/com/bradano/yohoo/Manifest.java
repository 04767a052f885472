/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package com.bradano.yohoo;

public final class Manifest {
    public static final class permission {
        public static final String yohoo="getui.permission.GetuiService.com.bradano.yohoo";
    }
}
