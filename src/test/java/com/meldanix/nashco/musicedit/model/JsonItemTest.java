/*
 * Checks that JsonItem.parse fills primaryKey, secondaryKey and type from the JSON keys key, key2
 * and type, and gives null for malformed JSON.
 */
package com.meldanix.nashco.musicedit.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** JsonItem.parse keeps key, key2 and type; bad JSON gives null. */
@RunWith(RobolectricTestRunner.class)
public class JsonItemTest {
    @Test
    public void parseFillsFieldsOrGivesNull() {
        // The name key is also present but not checked.
        JsonItem item = new JsonItem().parse("{\"key\":\"a\",\"key2\":\"b\",\"type\":7,\"name\":\"n\"}");
        assertEquals("a", item.primaryKey);
        assertEquals("b", item.secondaryKey);
        assertEquals(7, item.type);
        // Truncated JSON gives null rather than throwing.
        assertNull(new JsonItem().parse("{key:"));
    }
}
