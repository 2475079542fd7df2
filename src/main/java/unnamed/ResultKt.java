/*
 * Bridges Kotlin Result values: createFailure wraps a non-null exception in Result.Failure, and
 * throwOnFailure rethrows that stored exception, returning normally for any other value.
 */
package unnamed;

import kotlin.Result;
import kotlin.jvm.internal.Intrinsics;

public abstract class ResultKt {
   public static final void throwOnFailure(Object result) {
      try {
         if (result instanceof Result.Failure) {
            throw ((Result.Failure) result).exception;
         }
      } catch (Throwable e) {
         // rethrow throws the throwable unchanged, including checked ones, without this method
         // declaring them.
         throw rethrow(e);
      }
   }

   public static final Object createFailure(Throwable exception) {
      Intrinsics.checkNotNullParameter(exception, "exception");
      return new Result.Failure(exception);
   }

   // Rethrows any throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
