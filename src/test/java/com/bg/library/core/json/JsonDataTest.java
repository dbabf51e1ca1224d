/*
 * Robolectric tests that pin down JsonData behavior. They cover reading nested objects, lists and
 * numbers from text, what missing keys and bad input return, and that copyFrom shares its source.
 */
package com.bg.library.core.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonDataTest {

    @Test
    public void parsesNestedObjectsAndLists() {
        JsonData data = new JsonData().parse(
                "{\"user\":{\"uid\":\"7\",\"name\":\"a\"},\"list\":[{\"id\":1},5,{\"id\":\"2\"}],\"n\":\"3\"}");
        // String values convert: "7" reads as the int 7, as "3" does at n.
        assertEquals(7, data.getObject("user").getInt("uid"));
        assertEquals("a", data.getObject("user").getString("name"));
        assertEquals(3, data.getInt("n"));
        List<JsonData> list = data.getList("list");
        // Only object elements are kept, so the bare 5 is dropped and 2 items remain; "2" in the
        // second item reads as 2.
        assertEquals(2, list.size());
        assertEquals(2, list.get(1).getInt("id"));
        // A missing key gives an empty object, not null; getList on an object key gives null, and
        // getInt on a missing key gives -1.
        assertTrue(data.getObject("missing").isEmpty());
        assertNull(data.getList("user"));
        assertEquals(-1, data.getInt("missing"));
    }

    @Test
    public void unparsableTextLeavesDataEmpty() {
        // A parse error leaves the data empty instead of throwing, and optString then falls back
        // to its default.
        JsonData data = new JsonData().parse("{broken");
        assertTrue(data.isEmpty());
        assertEquals("d", data.optString("k", "d"));
    }

    @Test
    public void copySharesTheSameObject() {
        JsonData source = JsonData.of("a", 1);
        // copyFrom shares rather than copies, so a later put on source shows up in copy; a null
        // source yields empty data.
        JsonData copy = new JsonData().copyFrom(source);
        source.putValue("b", 2);
        assertEquals(2, copy.getInt("b"));
        assertTrue(new JsonData().copyFrom(null).isEmpty());
    }
}
