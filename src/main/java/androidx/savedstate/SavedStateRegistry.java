/*
 * Holds state restored from a saved Bundle and writes new state back under one fixed key.
 * Restoring through a(Lifecycle, Bundle) may happen once and must come before
 * consumeRestoredStateForKey, which throws until then. a(Bundle) merges restored entries no caller
 * has consumed with each registered provider's fresh output.
 */
package androidx.savedstate;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.arch.core.internal.SafeIterableMap;
import androidx.lifecycle.Lifecycle;

import java.util.Iterator;
import java.util.Map;

@SuppressLint({"RestrictedApi"})
public final class SavedStateRegistry {
   // Providers keyed by String; a(Bundle) calls saveState on each and stores the result under its
   // key.
   private SafeIterableMap a = new SafeIterableMap();
   private Bundle b;
   // Set once a(Lifecycle, Bundle) has run; it guards both consume and a second restore.
   private boolean c;
   boolean d;

   SavedStateRegistry() {
   }

   // Each restored entry is handed out once. The key is removed after reading, and the bundle is
   // dropped when its last key goes, so later saves stop carrying it.
   public Bundle consumeRestoredStateForKey(String key) {
      if (this.c) {
         Bundle restoredState = this.b;
         if (restoredState != null) {
            Bundle result = restoredState.getBundle(key);
            this.b.remove(key);
            if (this.b.isEmpty()) {
               this.b = null;
            }

            return result;
         } else {
            return null;
         }
      } else {
         throw new IllegalStateException("You can consumeRestoredStateForKey only after super.onCreate of corresponding component");
      }
   }

   void a(Lifecycle lifecycle, Bundle savedState) {
      if (!this.c) {
         // A null savedState leaves b null, so every later consume returns null.
         if (savedState != null) {
            this.b = savedState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
         }

         lifecycle.addObserver(new SavedStateRegistry$1(this));
         this.c = true;
      } else {
         throw new IllegalStateException("SavedStateRegistry was already restored.");
      }
   }

   void a(Bundle outBundle) {
      Bundle components = new Bundle();
      Bundle restoredState = this.b;
      if (restoredState != null) {
         // Restored entries are copied first, so a provider saving under the same key replaces
         // them.
         components.putAll(restoredState);
      }

      Iterator iterator = this.a.iteratorWithAdditions();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         components.putBundle((String)entry.getKey(), ((SavedStateProvider)entry.getValue()).saveState());
      }

      outBundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", components);
   }
}
