package com.meldanix.nashco.musicedit.tools;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Writes raw PCM into a WAV file behind a canonical 44-byte little-endian header.
 */
public class WavFileWriter {

    /**
     * Copies the PCM at pcmPath to wavPath behind the header. A failure is printed, leaves
     * whatever was written and returns false.
     */
    public static boolean copyWithWavHeader(String pcmPath, String wavPath, int sampleRate, int channels, int bitsPerSample) {
        try (FileInputStream in = new FileInputStream(pcmPath);
             FileOutputStream out = new FileOutputStream(wavPath)) {
            long dataSize = in.getChannel().size();
            int blockAlign = channels * bitsPerSample / 8;
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            header.put(new byte[]{'R', 'I', 'F', 'F'}).putInt((int) (dataSize + 36))
                    .put(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '}).putInt(16)
                    .putShort((short) 1).putShort((short) channels).putInt(sampleRate)
                    .putInt(sampleRate * blockAlign).putShort((short) blockAlign)
                    .putShort((short) bitsPerSample)
                    .put(new byte[]{'d', 'a', 't', 'a'}).putInt((int) dataSize);
            out.write(header.array());
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
