package com.meldanix.nashco.musicedit.localmusic;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The format of a WAV file with a canonical 44-byte header, read once by open.
 */
public class WaveFile {
    private String path;
    private int sampleRate;
    private int channels;
    private int bitsPerSample;
    private long dataSize;

    /**
     * Throws IOException when the file is shorter than 44 bytes or its header is not
     * RIFF/WAVE with a fmt chunk followed by the data chunk.
     */
    public static WaveFile open(File file) throws IOException {
        byte[] bytes = new byte[44];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
        }
        ByteBuffer header = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        String tags = new String(bytes, 0, 4, "US-ASCII") + new String(bytes, 8, 8, "US-ASCII")
                + new String(bytes, 36, 4, "US-ASCII");
        if (!"RIFFWAVEfmt data".equals(tags)) {
            throw new IOException("Not a canonical WAV header: " + file);
        }
        WaveFile wave = new WaveFile();
        wave.path = file.getPath();
        wave.channels = header.getShort(22);
        wave.sampleRate = header.getInt(24);
        wave.bitsPerSample = header.getShort(34);
        wave.dataSize = header.getInt(40) & 0xffffffffL;
        return wave;
    }

    public String getPath() {
        return path;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public int getBitsPerSample() {
        return bitsPerSample;
    }

    /**
     * Length of the data chunk in milliseconds.
     */
    public long getDuration() {
        return dataSize * 1000 / ((long) sampleRate * channels * bitsPerSample / 8);
    }
}
