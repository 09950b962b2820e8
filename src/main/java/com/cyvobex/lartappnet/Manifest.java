/*
 * Holds one custom permission name as a string constant, grouped in a nested permission class.
 */
package com.cyvobex.lartappnet;

public final class Manifest {

public static final class permission {
     
    public static final String DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION = "com.cyvobex.lartappnet.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
}

}
