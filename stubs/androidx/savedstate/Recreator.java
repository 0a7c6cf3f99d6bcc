// Stand-in for the saved-state library's lifecycle observer that is added for the owner.
package androidx.savedstate;

import androidx.lifecycle.LifecycleObserver;

final class Recreator implements LifecycleObserver {
    final e owner;

    Recreator(e owner) {
        this.owner = owner;
    }
}
