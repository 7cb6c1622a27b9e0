/*
 * Reports the device's network state as a string. getNetworkType asks the ConnectivityManager for
 * the active network and returns one of several decodeString results: one for disconnected, one
 * for Wi-Fi, one for mobile, or a default. decodeString rebuilds each char from its arguments,
 * calling CryptoUtil.nextKey with the key, salt and position before each char and then applying a
 * fixed XOR key.
 */
package com.elvirio.mediationsdk.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    public static int errorCode;
    /**
     * Applied by XOR to every output char of decodeString, after the per-position key char.
     */
    private static char xorKey = '\u62ef';
    private static int lastSlot = 1;
    public static byte[] buffer = new byte[3];
    private static int slot;

    static {
        // With lastSlot starting at 1, slot starts at (1 + 43) % 128 = 44; the slot counters are
        // advanced in this class but never used for a returned value.
        slot = (lastSlot + 43) % 128;
    }

    @SuppressLint("MissingPermission")
    public static String getNetworkType(Context context) {
        // Default result, kept when there is no context, no ConnectivityManager or no active
        // network, or when a connected network is neither Wi-Fi nor mobile.
        String networkType = decodeString(0, "", '\udaee', "", "").intern();

        if (context != null) {
            NetworkInfo networkInfo = null;
            if (context.getSystemService(decodeString(0, "", '\000', "", "").intern()) != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(decodeString(0, "", '\000', "", "").intern());
                if (connectivityManager != null) {
                    lastSlot = (slot + 9) % 128;
                    networkInfo = connectivityManager.getActiveNetworkInfo();
                    lastSlot = (slot + 39) % 128;
                }
            }
            if (networkInfo != null) {
                lastSlot = (slot + 71) % 128;
                // A network that is present but not CONNECTED gets its own value, whatever its
                // type.
                if (!(networkInfo.getState() == NetworkInfo.State.CONNECTED)) {
                    networkType = decodeString(-888842400, "", '\000', "", "").intern();
                } else {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        networkType = decodeString(0, "", '\u0a9d', "", "").intern();
                    }
                    if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        slot = (lastSlot + 53) % 128;
                        networkType = decodeString(1238339284, "", '\ub313', "", "").intern();
                    }
                }
            }
        }
        return networkType;
    }

    private static String decodeString(int seedValue, String saltStr, char xorIntoKey, String input, String keyStr) {
        char[] keyChars = keyStr.toCharArray();
        lastSlot = (slot + 49) % 128;
        char[] inputChars = input.toCharArray();
        char[] saltChars = saltStr.toCharArray();
        lastSlot = (slot + 63) % 128;
        keyChars = keyChars.clone();
        saltChars = saltChars.clone();

        keyChars[0] = (char) (xorIntoKey ^ keyChars[0]);
        saltChars[2] = (char) (saltChars[2] + (char) seedValue);

        int len = inputChars.length;
        char[] result = new char[len];
        int i = 0;
        while (i < len) {
            CryptoUtil.nextKey(keyChars, saltChars, i);
            // The key char used trails the position: i = 0 reads key index 3, i = 1 reads 0 and i
            // = 4 reads 3 again, so the key must hold at least four chars.
            int keyIndex = (i + 3) % 4;
            result[i] = (char) ((long) (inputChars[i] ^ keyChars[keyIndex]) ^ xorKey);
            ++i;
        }

        return new String(result);
    }

}
