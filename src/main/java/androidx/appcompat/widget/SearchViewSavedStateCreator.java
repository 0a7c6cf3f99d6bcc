/*
 * Parcelable creator that rebuilds SearchView.SavedState from a Parcel. The overload without a
 * ClassLoader passes null in its place, and newArray allocates a typed array of the requested
 * size.
 */
package androidx.appcompat.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class SearchViewSavedStateCreator implements Parcelable.ClassLoaderCreator {
   @Override
   public SearchView.SavedState[] newArray(int size) {
      return new SearchView.SavedState[size];
   }

   @Override
   public SearchView.SavedState createFromParcel(Parcel parcel, ClassLoader loader) {
      return new SearchView.SavedState(parcel, loader);
   }

   @Override
   public SearchView.SavedState createFromParcel(Parcel parcel) {
      return new SearchView.SavedState(parcel, null);
   }
}
