// Stand-in for the saved-state library's lifecycle observer that is added for the owner.
package androidx.savedstate;

final class Recreator {
    final e owner;

    Recreator(e owner) {
        this.owner = owner;
    }
}
