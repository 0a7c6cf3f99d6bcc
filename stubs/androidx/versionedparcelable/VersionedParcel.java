// Stand-in for the versioned-parcelable library's parcel base: the constructor, the fields and the
// abstract methods that its parcel subclass VersionedParcelParcel uses.
package androidx.versionedparcelable;

import android.os.Parcelable;

import androidx.collection.ArrayMap;

public abstract class VersionedParcel {
    protected final ArrayMap a;
    protected final ArrayMap b;
    protected final ArrayMap c;

    public VersionedParcel(ArrayMap first, ArrayMap second, ArrayMap third) {
        this.a = first;
        this.b = second;
        this.c = third;
    }

    /** Makes a parcel that reads or writes the fields nested in the current one. */
    protected abstract VersionedParcel b();

    /** Closes the field being written. */
    public abstract void a();

    public abstract boolean d();

    public abstract byte[] e();

    protected abstract CharSequence f();

    public abstract int g();

    public abstract Parcelable h();

    public abstract String i();

    /** Moves to the field with this id; returns whether it is there. */
    public abstract boolean a(int fieldId);

    /** Starts writing the field with this id. */
    public abstract void b(int fieldId);

    public abstract void a(boolean value);

    public abstract void a(byte[] bytes);

    protected abstract void a(CharSequence sequence);

    public abstract void a(Parcelable parcelable);

    public abstract void c(int value);

    public abstract void a(String value);
}
