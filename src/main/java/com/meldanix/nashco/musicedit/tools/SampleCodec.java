/*
 * Converts between signed 16-bit samples and two bytes in either byte order, and averages two such
 * samples; AudioConverter uses these for its channel conversions.
 */
package com.meldanix.nashco.musicedit.tools;

class SampleCodec {
    static byte[] averageSamples (byte b1, byte b2, byte b3, byte b4, boolean bigEndian) {
        short sample1 = readSample(b1, b2, bigEndian);
        short sample2 = readSample(b3, b4, bigEndian);
        // Each sample is halved before adding so the sum cannot overflow a short: 30000 and 30000
        // give 30000. Both halvings truncate, so 3 and 5 give 3.
        short avg = (short) ((sample1 / 2) + (sample2 / 2));
        return writeSample(avg, bigEndian);
    }

    static short readSample (byte b1, byte b2, boolean bigEndian) {
        short sample = 0;
        if (bigEndian) {
            sample |= ((short) (b1 & 0xff) << 8);
            sample |= b2 & 0xff;
        } else {
            sample |= b1 & 0xff;
            sample |= ((short) (b2 & 0xff) << 8);
        }
        return sample;
    }

    static byte[] writeSample (short sample, boolean bigEndian) {
        byte[] bytes = new byte[2];
        if (bigEndian) {
            bytes[1] = (byte) (sample & 0xff);
            bytes[0] = (byte) ((sample >> 8) & 0xff);
        } else {
            bytes[0] = (byte) (sample & 0xff);
            bytes[1] = (byte) ((sample >> 8) & 0xff);
        }
        return bytes;
    }
}
