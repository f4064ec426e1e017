package unnamed;

import com.airbnb.lottie.model.DocumentData;

import java.util.List;

public class DocumentKeyframeAnimation extends BaseValueAnimation<DocumentData, DocumentData> {

    public DocumentKeyframeAnimation(List<Item<DocumentData>> keyframes) {
        super(keyframes);
    }

    /**
     * Returns a new TextAnimation over the same keyframes on every call.
     */
    @Override
    public TextAnimation createAnimation() {
        return new TextAnimation(keyframes);
    }
}
