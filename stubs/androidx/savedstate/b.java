// Stand-in for the saved-state library's state provider.
package androidx.savedstate;

import android.os.Bundle;

public interface b {
    /** Returns the state to save. */
    Bundle a();
}
