/*
 * Round-trip tests for VersionedParcelParcel. Fields are written under ascending ids, the last one
 * is closed with a(), the parcel is rewound, and a new reader seeks each id with a(id) before
 * reading its value. The second test writes a child inside field 1 and reads it back through a
 * child reader that is bounded by that field.
 */
package androidx.versionedparcelable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionedParcelTest {
    @Test
    public void fieldsReadBackById() {
        Parcel parcel = Parcel.obtain();
        VersionedParcelParcel out = new VersionedParcelParcel(parcel);
        // Each b(id) first back-patches the size of the field before it, then writes a placeholder
        // size and the id.
        out.b(1);
        out.c(42);
        out.b(2);
        out.a("text");
        out.b(3);
        out.a(true);
        out.b(4);
        out.a(new byte[] {1, 2, 3});
        out.b(5);
        out.a((byte[]) null);
        out.b(6);
        out.a((CharSequence) "sequence");
        out.b(7);
        out.a(new Intent("action"));
        // Without this final a(), field 7 would keep its placeholder size of 0.
        out.a();
        parcel.setDataPosition(0);

        // The reader starts at position 0 and ends at parcel.dataSize().
        VersionedParcelParcel in = new VersionedParcelParcel(parcel);
        assertTrue(in.a(1));
        assertEquals(42, in.g());
        assertTrue(in.a(2));
        assertEquals("text", in.i());
        assertTrue(in.a(3));
        assertTrue(in.d());
        assertTrue(in.a(4));
        assertArrayEquals(new byte[] {1, 2, 3}, in.e());
        assertTrue(in.a(5));
        assertNull(in.e());
        assertTrue(in.a(6));
        assertEquals("sequence", in.f().toString());
        assertTrue(in.a(7));
        assertEquals("action", ((Intent) in.h()).getAction());
        // Seeking 8 runs to the end with 7 as the last id read, so it returns false.
        assertFalse(in.a(8));
    }

    @Test
    public void childReadsFieldsNestedInItsField() {
        Parcel parcel = Parcel.obtain();
        VersionedParcelParcel out = new VersionedParcelParcel(parcel);
        out.b(1);
        // The child shares the parcel, so its fields are written inside field 1's data.
        VersionedParcel child = out.b();
        child.b(1);
        child.c(7);
        child.b(2);
        child.a("inner");
        // Closing the child's field 2 first lets the parent's b(2) patch field 1 with a size that
        // spans the whole nested block.
        child.a();
        out.b(2);
        out.c(9);
        out.a();
        parcel.setDataPosition(0);

        VersionedParcelParcel in = new VersionedParcelParcel(parcel);
        assertTrue(in.a(1));
        // After a(1) the parent's cursor sits at the start of field 2, so the nested reader runs
        // from field 1's data up to there.
        VersionedParcel nested = in.b();
        // The current id starts at -1, and "-1" sorts before "0", so the reader reads field 1's
        // header. "1" sorts after "0", so the search stops there and returns false.
        assertFalse(nested.a(0));
        assertTrue(nested.a(2));
        assertEquals("inner", nested.i());
        // Reading field 2's header moves the cursor to the nested end, so seeking 3 returns false.
        assertFalse(nested.a(3));
        // The parent seeks from its own saved cursor, so the nested reads do not disturb it.
        assertTrue(in.a(2));
        assertEquals(9, in.g());
    }
}
