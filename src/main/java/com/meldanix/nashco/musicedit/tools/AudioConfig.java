package com.meldanix.nashco.musicedit.tools;

/**
 * Sample format of the PCM the converter writes; a WAV holds little-endian samples.
 */
public class AudioConfig {
    public static final boolean SRC_BIG_ENDIAN = false;
}
