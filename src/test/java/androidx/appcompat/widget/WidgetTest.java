/*
 * Robolectric tests that read the search view's saved state back through its creator, with and
 * without a class loader, and that a counting lambda handed to I1 runs once when run() is called.
 */
package androidx.appcompat.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.os.Parcel;
import android.view.AbsSavedState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    @Test
    public void creatorReadsSavedStateWithAndWithoutLoader() {
        // The parcel holds a null parcelable followed by a Bundle, and the position is rewound to
        // 0. The two createFromParcel calls below must therefore run in this order, each reading
        // the next entry.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(null, 0);
        Bundle superState = new Bundle();
        superState.putString("query", "song");
        parcel.writeParcelable(superState, 0);
        parcel.setDataPosition(0);

        SearchViewSavedStateCreator creator = new SearchViewSavedStateCreator();
        // The overload without a loader reads the null entry, and a saved state built from a null
        // super state reports the platform's EMPTY_STATE.
        assertSame(AbsSavedState.EMPTY_STATE, creator.createFromParcel(parcel).getSuperState());
        // Bundle's own class loader lets readParcelable rebuild the Bundle, so its "query" string
        // survives the round trip.
        Bundle read = (Bundle) creator.createFromParcel(parcel, Bundle.class.getClassLoader()).getSuperState();
        assertEquals("song", read.getString("query"));
        assertEquals(3, creator.newArray(3).length);
    }

    @Test
    public void runnableRunsItsOwner() {
        int[] runs = {0};
        new I1(() -> runs[0]++).run();
        assertEquals(1, runs[0]);
    }
}
