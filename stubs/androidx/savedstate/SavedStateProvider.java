// Stand-in for the saved-state library's state provider.
package androidx.savedstate;

import android.os.Bundle;

public interface SavedStateProvider {
    /** Returns the state to save. */
    Bundle saveState();
}
