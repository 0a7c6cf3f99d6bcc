// Stand-in for the saved-state library's owner, which hands in its lifecycle.
package androidx.savedstate;

import androidx.lifecycle.LifecycleOwner;

public interface e extends LifecycleOwner {
}
