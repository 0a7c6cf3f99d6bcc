// Stand-in for AppCompat's SearchView: only its SavedState, which l1 creates.
package androidx.appcompat.widget;

import android.os.Parcel;
import android.view.AbsSavedState;

public class SearchView {
    public static class SavedState extends AbsSavedState {
        public SavedState(Parcel source, ClassLoader loader) {
            super(source, loader);
        }
    }
}
