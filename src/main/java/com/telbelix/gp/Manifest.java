/*
 * Holds a custom permission name as a constant in a nested class.
 */
package com.telbelix.gp;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.telbelix.gp.permission.JPUSH_MESSAGE";
    }
}
