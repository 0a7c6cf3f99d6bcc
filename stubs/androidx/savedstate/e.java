// Stand-in for the saved-state library's owner, which hands in its lifecycle.
package androidx.savedstate;

import androidx.lifecycle.j;

public interface e {
    j getLifecycle();
}
