/*
 * Holds a non-null value that is released exactly once: disposing atomically swaps the reference
 * to null and hands the previous value to the subclass's releaseValue, so null doubles as the
 * disposed flag.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.ObjectHelper;

public abstract class DisposableReference extends AtomicReference implements Disposable {
   private static final long serialVersionUID = 6537757548749041217L;

   public DisposableReference(Object value) {
      super(ObjectHelper.requireNonNull(value, "value is null"));
   }

   public final boolean isDisposed() {
      return this.get() == null;
   }

   @Override
   public final void dispose() {
      // The plain get check skips the atomic swap once already disposed, and getAndSet still
      // settles races so only one caller ever sees the old value.
      if (this.get() != null) {
         Object value = this.getAndSet(null);
         if (value != null) {
            this.releaseValue(value);
         }
      }

   }

   public abstract void releaseValue(Object value);
}
