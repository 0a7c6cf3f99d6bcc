/*
 * Runnable that calls a() on the J1 passed to its constructor.
 */
package androidx.appcompat.widget;

class I1 implements Runnable {
   final J1 b;

   I1(J1 owner) {
      this.b = owner;
   }

   @Override
   public void run() {
      this.b.a();
   }
}
