/*
 * Keyframe animation over Lottie DocumentData values. It keeps the keyframe list in its base class
 * and hands that list to a TextKeyframeAnimation when asked.
 */
package unnamed;

import com.airbnb.lottie.animation.keyframe.TextKeyframeAnimation;
import com.airbnb.lottie.model.DocumentData;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

public class DocumentKeyframeAnimation extends BaseValueAnimation<DocumentData, DocumentData> {

    public DocumentKeyframeAnimation(List<Keyframe<DocumentData>> keyframes) {
        super(keyframes);
    }

    /**
     * Returns a new TextKeyframeAnimation over the same keyframes on every call.
     */
    @Override
    public TextKeyframeAnimation createAnimation() {
        return new TextKeyframeAnimation(keyframes);
    }
}
