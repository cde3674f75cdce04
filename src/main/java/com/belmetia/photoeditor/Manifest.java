/*
 * Holds one app-scoped custom permission name as a string constant.
 */
package com.belmetia.photoeditor;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.belmetia.photoeditor.permission.C2D_MESSAGE";
    }
}
