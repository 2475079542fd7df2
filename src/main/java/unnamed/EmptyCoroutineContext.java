/*
 * A singleton coroutine context with no elements. Lookups find nothing, folding returns the
 * initial value unchanged, removing any key returns itself, and adding a context yields that
 * context, which makes it the identity for plus.
 */
package unnamed;

import java.io.Serializable;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class EmptyCoroutineContext implements CoroutineContext, Serializable {
   private static final long serialVersionUID = 0L;
   public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();

   /**
    * Deserialization resolves to INSTANCE, so only one instance ever exists, and code comparing
    * against it by reference keeps working.
    */
   private final Object readResolve() {
      return INSTANCE;
   }

   @Override
   public Object fold(Object initial, Function2 operation) {
      Intrinsics.checkNotNullParameter(operation, "operation");
      return initial;
   }

   @Override
   public CoroutineContext.Element get(CoroutineContext.Key key) {
      Intrinsics.checkNotNullParameter(key, "key");
      return null;
   }

   @Override
   public int hashCode() {
      return 0;
   }

   @Override
   public CoroutineContext minusKey(CoroutineContext.Key key) {
      Intrinsics.checkNotNullParameter(key, "key");
      return this;
   }

   @Override
   public CoroutineContext plus(CoroutineContext context) {
      Intrinsics.checkNotNullParameter(context, "context");
      return context;
   }

   @Override
   public String toString() {
      return "EmptyCoroutineContext";
   }
}
