/*
 * Throws an IllegalArgumentException whose message is str formatted with args.
 */
package com.meldanix.nashco.musicedit.check;

public class Preconditions {


    public static void fail(String str, Object... args) {
        throw new IllegalArgumentException(String.format(str, args));
    }

}
