// Stand-in for the lifecycle library's lifecycle, which the owner hands in.
package androidx.lifecycle;

public abstract class j {
    /** Returns the current state. */
    public abstract i a();

    /** Adds an observer of this lifecycle. */
    public abstract void a(Object observer);
}
