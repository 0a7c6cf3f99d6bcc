// Stand-in for the AppCompat widget whose a() I1 runs; its owner hands it in.
package androidx.appcompat.widget;

interface J1 {
    void a();
}
