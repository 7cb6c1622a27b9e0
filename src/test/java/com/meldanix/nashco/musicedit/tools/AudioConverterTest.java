/*
 * Checks AudioConverter's two converters byte for byte on little-endian samples. convertChannels
 * widens one-byte samples to two bytes and narrows them back. convertChannelsWithDepth duplicates
 * mono frames into stereo, or averages stereo frames into mono, for a given sample width. Both
 * hand back the input array itself for arguments they do not handle.
 */
package com.meldanix.nashco.musicedit.tools;

import static com.meldanix.nashco.musicedit.tools.AudioConverter.convertChannels;
import static com.meldanix.nashco.musicedit.tools.AudioConverter.convertChannelsWithDepth;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** Channel and sample-size conversion, exact little-endian bytes. */
public class AudioConverterTest {

    @Test
    public void convertChannelsScalesBytesToShortsAndBack() {
        // Each byte becomes a two-byte sample with that byte on top: 16 gives 0,16 (4096) and -1
        // gives 0,-1.
        assertArrayEquals(new byte[]{0, 16, 0, -1}, convertChannels(1, 2, new byte[]{16, -1}));
        // Narrowing keeps each sample's high byte, so 0x80,16 gives 16 and the low byte is
        // dropped.
        assertArrayEquals(new byte[]{16, -1}, convertChannels(2, 1, new byte[]{(byte) 0x80, 16, 0, -1}));
        byte[] in = {1, 2, 3};
        // A 1-to-3 conversion is not handled and returns the very same array.
        assertSame(in, convertChannels(1, 3, in));
    }

    @Test
    public void convertChannelsWithDepthDuplicatesAndAverages() {
        assertArrayEquals(new byte[]{1, 1, 2, 2}, convertChannelsWithDepth(1, 2, 1, new byte[]{1, 2}));
        // With two-byte samples, each whole sample is repeated: 1,2 then 3,4.
        assertArrayEquals(new byte[]{1, 2, 1, 2, 3, 4, 3, 4},
                convertChannelsWithDepth(1, 2, 2, new byte[]{1, 2, 3, 4}));
        // One-byte stereo pairs average: (2+4)/2 = 3, (6+8)/2 = 7, (-2-4)/2 = -3.
        assertArrayEquals(new byte[]{3, 7, -3},
                convertChannelsWithDepth(2, 1, 1, new byte[]{2, 4, 6, 8, -2, -4}));
        // frames (100, 300) and (-2, -4) average to 200 and -3
        assertArrayEquals(new byte[]{-56, 0, -3, -1},
                convertChannelsWithDepth(2, 1, 2, new byte[]{100, 0, 44, 1, -2, -1, -4, -1}));
        byte[] in = {1, 2, 3};
        // Width 3 is not handled, so the input comes back unchanged.
        assertSame(in, convertChannelsWithDepth(1, 2, 3, in));
    }
}
