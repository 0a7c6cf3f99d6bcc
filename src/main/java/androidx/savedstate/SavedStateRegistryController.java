/*
 * Pairs an owner with a new SavedStateRegistry. The static a(e) creates it, a(Bundle) restores
 * state into the registry, and b(Bundle) writes the registry's state out.
 */
package androidx.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

public final class SavedStateRegistryController {
   private final e a;
   private final SavedStateRegistry b;

   private SavedStateRegistryController(e owner) {
      this.a = owner;
      this.b = new SavedStateRegistry();
   }

   public SavedStateRegistry a() {
      return this.b;
   }

   public void b(Bundle outBundle) {
      this.b.a(outBundle);
   }

   public void a(Bundle savedState) {
      Lifecycle lifecycle = this.a.getLifecycle();
      // Any state other than INITIALIZED throws, so Recreator and the registry's observer are only
      // added before the lifecycle moves on.
      if (lifecycle.getCurrentState() == Lifecycle.State.INITIALIZED) {
         lifecycle.addObserver(new Recreator(this.a));
         this.b.a(lifecycle, savedState);
      } else {
         throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
      }
   }

   public static SavedStateRegistryController a(e owner) {
      return new SavedStateRegistryController(owner);
   }
}
