package unnamed;

import java.io.Serializable;

public final class EmptyCoroutineContext implements CoroutineContext, Serializable {
   private static final long serialVersionUID = 0L;
   public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();

   private final Object readResolve() {
      return INSTANCE;
   }

   @Override
   public Object fold(Object initial, BinaryFunction operation) {
      IntentHelper.checkParameterNotNull(operation, "operation");
      return initial;
   }

   @Override
   public CoroutineContext.Element get(CoroutineContext.Key key) {
      IntentHelper.checkParameterNotNull(key, "key");
      return null;
   }

   @Override
   public int hashCode() {
      return 0;
   }

   @Override
   public CoroutineContext minusKey(CoroutineContext.Key key) {
      IntentHelper.checkParameterNotNull(key, "key");
      return this;
   }

   @Override
   public CoroutineContext plus(CoroutineContext context) {
      IntentHelper.checkParameterNotNull(context, "context");
      return context;
   }

   @Override
   public String toString() {
      return "EmptyCoroutineContext";
   }
}
