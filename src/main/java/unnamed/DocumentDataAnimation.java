/*
 * Supplies Lottie text document data per keyframe item with no interpolation: getValue ignores
 * ratio and returns the item's start value.
 */
package unnamed;

import com.airbnb.lottie.model.DocumentData;

import java.util.List;

public class DocumentDataAnimation extends ItemListBase<DocumentData> {
    public DocumentDataAnimation(List<Item<DocumentData>> items) {
        super(items);
    }

    @Override
    public DocumentData getValue(Item<DocumentData> item, float ratio) {
        return item.startValue;
    }
}
