/*
 * Defines the name of the custom permission for receiving ADM messages.
 */
package com.ixlaren.pss;

public final class Manifest {

    public static final class permission {
        public static final String RECEIVE_ADM_MESSAGE = "com.ixlaren.pss.permission.RECEIVE_ADM_MESSAGE";
    }
}
