/*
 * Drives SavedStateRegistryController against an owner that is its own lifecycle and only records
 * observers, so no lifecycle events are ever dispatched. Because the owner's state can be set by
 * hand, the tests can check that restore works only while the lifecycle is INITIALIZED. saved()
 * builds the nested bundle the registry reads under its fixed key. The tests check that each
 * restored key is consumed once and that saving keeps only the entries that were not consumed.
 */
package androidx.savedstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SavedStateTest {
    /**
     * This must equal the registry's constant: restore reads the components bundle under it and
     * save writes it back under the same key.
     */
    private static final String KEY = "androidx.lifecycle.BundlableSavedStateRegistry.key";

    /** The owner and its lifecycle, as a component hands them in. */
    private static class Owner extends Lifecycle implements e {
        /**
         * Starts INITIALIZED because the controller's restore throws in any other state.
         */
        State state = State.INITIALIZED;
        /**
         * Observers are stored but never called, so the tests can count how many restore adds.
         */
        final List<LifecycleObserver> observers = new ArrayList<>();

        @Override
        public State getCurrentState() {
            return state;
        }

        @Override
        public void addObserver(LifecycleObserver observer) {
            observers.add(observer);
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
            observers.remove(observer);
        }

        @Override
        public Lifecycle getLifecycle() {
            return this;
        }
    }

    /**
     * Each key maps to a bundle whose "value" is the key itself, wrapped under KEY. For example,
     * saved("first") gives {KEY: {first: {value: "first"}}}.
     */
    private static Bundle saved(String... keys) {
        Bundle components = new Bundle();
        for (String key : keys) {
            Bundle component = new Bundle();
            component.putString("value", key);
            components.putBundle(key, component);
        }
        Bundle saved = new Bundle();
        saved.putBundle(KEY, components);
        return saved;
    }

    @Test
    public void restoresConsumesOnceAndSavesTheRest() {
        Owner owner = new Owner();
        SavedStateRegistryController controller = SavedStateRegistryController.a(owner);
        controller.a(saved("first", "second"));
        // Restore adds two observers: the controller's Recreator, then the registry's own.
        assertEquals(2, owner.observers.size());

        assertEquals("first", controller.a().consumeRestoredStateForKey("first").getString("value"));
        // The first consume removed "first", so a second consume of it returns null.
        assertNull(controller.a().consumeRestoredStateForKey("first"));

        Bundle out = new Bundle();
        // No providers are registered, so the saved components are just the restored entries that
        // were not consumed: "second" is present and "first" is not.
        controller.b(out);
        Bundle components = out.getBundle(KEY);
        assertEquals("second", components.getBundle("second").getString("value"));
        assertFalse(components.containsKey("first"));
        // Saving does not consume anything, so "second" is still there. Consuming it empties the
        // restored bundle, which is then dropped, and any later key returns null.
        assertEquals("second", controller.a().consumeRestoredStateForKey("second").getString("value"));
        assertNull(controller.a().consumeRestoredStateForKey("other"));
    }

    @Test
    public void misuseThrows() {
        Owner owner = new Owner();
        SavedStateRegistryController controller = SavedStateRegistryController.a(owner);
        // Consuming before restore throws because the restored flag is still unset.
        assertThrows(IllegalStateException.class, () -> controller.a().consumeRestoredStateForKey("first"));
        controller.a(saved("first"));
        // A second restore throws even though the first one succeeded.
        assertThrows(IllegalStateException.class, () -> controller.a(saved("first")));

        Owner created = new Owner();
        created.state = Lifecycle.State.CREATED;
        // With the owner already CREATED, the controller throws before it adds the Recreator, so
        // no observer is recorded.
        assertThrows(IllegalStateException.class, () -> SavedStateRegistryController.a(created).a(saved("first")));
        assertTrue(created.observers.isEmpty());
    }
}
