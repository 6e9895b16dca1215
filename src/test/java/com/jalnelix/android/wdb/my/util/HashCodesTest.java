/*
 * Checks HashCodes.objectsHash against combineHash. Nulls map to 0, equal but distinct objects
 * hash alike, and swapping two values changes the result, also when six values are hashed.
 */
package com.jalnelix.android.wdb.my.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/** Hash codes of model objects: built from the fields in order, a null field counting as 0. */
public class HashCodesTest {

    @Test
    public void nullFieldsCountAsZeroAndOrderMatters() {
        assertEquals(HashCodes.combineHash(0, 0), HashCodes.objectsHash(null, null));
        assertEquals(HashCodes.combineHash(0, "a".hashCode(), 0),
                HashCodes.objectsHash(null, "a", null));
        // A new String instance equal to "a" gives the same hash, so the result follows each
        // value's hashCode, not its identity.
        assertEquals(HashCodes.objectsHash("a", "b", "c", "d", "e"),
                HashCodes.objectsHash(new String("a"), "b", "c", "d", "e"));
        assertNotEquals(HashCodes.objectsHash("a", "b"), HashCodes.objectsHash("b", "a"));
        assertNotEquals(HashCodes.objectsHash("a", "b", "c", "d", "e", "f"),
                HashCodes.objectsHash("a", "b", "c", "d", "f", "e"));
    }
}
