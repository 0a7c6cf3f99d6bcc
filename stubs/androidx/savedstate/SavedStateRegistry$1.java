// Stand-in for the saved-state library's lifecycle observer that is added for the registry.
package androidx.savedstate;

import androidx.lifecycle.LifecycleObserver;

final class SavedStateRegistry$1 implements LifecycleObserver {
    final SavedStateRegistry registry;

    SavedStateRegistry$1(SavedStateRegistry registry) {
        this.registry = registry;
    }
}
