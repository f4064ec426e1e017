/*
 * Abstract SourceAdapter whose input and output types are both T, built from a list of items.
 */
package unnamed;

import java.util.List;

public abstract class ItemListBase<T> extends SourceAdapter<T, T> {
  public ItemListBase(List<? extends Item<T>> items) {
    super(items);
  }
}
