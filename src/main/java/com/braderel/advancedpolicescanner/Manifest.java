/*
 * Declares the fully qualified name of the app's C2D_MESSAGE permission as a constant for code to
 * reference.
 */
package com.braderel.advancedpolicescanner;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.braderel.advancedpolicescanner.permission.C2D_MESSAGE";
    }
}
