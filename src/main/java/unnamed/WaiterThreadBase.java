/*
 * Wakes the waiter thread with unpark, skipping the call when the waiter itself is calling.
 */
package unnamed;

import java.util.concurrent.locks.LockSupport;

public abstract class WaiterThreadBase extends Waiter {
   public abstract Thread getWaiterThread();

   public final void wakeWaiter() {
      Thread thread = this.getWaiterThread();
      if (Thread.currentThread() != thread) {
         Debug.log();
         LockSupport.unpark(thread);
      }
   }
}
