package com.velnotix;

/**
 * Holds the app's custom permission names as string constants.
 */
public final class Manifest {
    public static final class permission {
        /**
         * The permission name for C2DM
         */
        public static final String C2D_MESSAGE = "com.spandhana.permission.C2D_MESSAGE";
    }
}
