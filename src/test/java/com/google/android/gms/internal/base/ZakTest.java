/*
 * Checks that zak, once it holds ten entries, drops the least recently used one when an eleventh
 * is added, keeping its size at ten.
 */
package com.google.android.gms.internal.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZakTest {
    @Test
    public void eleventhEntryDropsLeastRecentlyUsed() {
        zak cache = new zak();
        for (int key = 0; key < 10; key++) {
            cache.put(key, "value" + key);
        }
        // Reading key 0 makes it recently used, so key 1 becomes the entry that is dropped.
        cache.get(0);
        cache.put(10, "value10");
        assertEquals(10, cache.size());
        assertNull(cache.get(1));
        assertEquals("value0", cache.get(0));
    }
}
