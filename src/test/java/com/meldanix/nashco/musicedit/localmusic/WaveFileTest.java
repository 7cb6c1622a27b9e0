/*
 * Checks that WaveFile.open throws an IOException for a file too short to hold a canonical 44-byte
 * WAV header, and for a full-length header whose chunk at offset 36 is not data.
 */
package com.meldanix.nashco.musicedit.localmusic;

import static org.junit.Assert.assertThrows;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** WaveFile.open refuses a header it cannot read as a canonical WAV. */
public class WaveFileTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void openRejectsShortOrForeignHeaders() throws IOException {
        File shortFile = folder.newFile("short.wav");
        // 16 bytes, well short of the 44-byte header.
        Files.write(shortFile.toPath(), "RIFF\0\0\0\0WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        assertThrows(IOException.class, () -> WaveFile.open(shortFile));

        // 44 bytes of a RIFF/WAVE file whose second chunk is LIST, not data.
        byte[] header = new byte[44];
        // The dots fill the 4-byte size field; only the tags are meant to look right.
        byte[] tags = "RIFF....WAVEfmt ".getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(tags, 0, header, 0, tags.length);
        // Offset 36 is where a canonical header holds the data chunk's tag; the rest of the header
        // stays zero.
        System.arraycopy("LIST".getBytes(StandardCharsets.US_ASCII), 0, header, 36, 4);
        File foreign = folder.newFile("foreign.wav");
        Files.write(foreign.toPath(), header);
        assertThrows(IOException.class, () -> WaveFile.open(foreign));
    }
}
