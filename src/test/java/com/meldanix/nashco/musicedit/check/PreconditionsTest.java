/*
 * Checks that Preconditions.fail throws an IllegalArgumentException whose message is the format
 * string filled in with the given arguments.
 */
package com.meldanix.nashco.musicedit.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

/** Preconditions.fail throws with the formatted message. */
public class PreconditionsTest {
    @Test
    public void failThrowsFormattedMessage() {
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> Preconditions.fail("bad %d of %s", 3, "x"));
        // The %d and %s placeholders take 3 and "x" in that order.
        assertEquals("bad 3 of x", e.getMessage());
    }
}
