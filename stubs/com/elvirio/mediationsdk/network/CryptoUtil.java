// Stand-in for the mediation SDK's string-key schedule: it has no decoding logic and changes
// nothing, so the SDK's hidden strings stay hidden.
package com.elvirio.mediationsdk.network;

/**
 * Leaves the key and salt as they are.
 */
final class CryptoUtil {

    static void nextKey(char[] key, char[] salt, int index) {
    }
}
