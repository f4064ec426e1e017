package unnamed;

public interface PropertyDescriptor<V> extends KCallableBase<V> {

   boolean isConst();

   boolean isLateinit();

   /**
    * Accessor type for a property of value type V.
    */
   public interface PropertyAccessor<V> extends KAccessorBase<V> {}
}
