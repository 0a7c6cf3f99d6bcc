// Stand-in for the lifecycle library's lifecycle states.
package androidx.lifecycle;

public enum i {
    INITIALIZED,
    CREATED
}
