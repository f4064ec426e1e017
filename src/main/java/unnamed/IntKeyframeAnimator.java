/*
 * Produces the animated integer for the current keyframe and progress. A value callback may supply
 * the result, and if it returns null the keyframe's start and end values are interpolated.
 */
package unnamed;

import java.util.List;

public class IntKeyframeAnimator extends ItemListBase<Integer> {

    public IntKeyframeAnimator(List<Item<Integer>> keyframes) {
        super(keyframes);
    }

    /**
     * Returns the int keyframe value accounting for value callbacks.
     */
    public int getCurrentValue() {
        return computeValue(getCurrentKeyframe(), getInterpolatedCurrentKeyframeProgress());
    }

    /**
     * Both end values must be set; otherwise this throws before any callback runs.
     */
    public int computeValue(Item<Integer> keyframe, float keyframeProgress) {
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }

        if (valueCallback != null) {
            // The callback gets the eased keyframe progress, the linear progress and the overall
            // progress, so it can override the value at any point.
            Integer value = valueCallback.getValueInternal(keyframe.startFrame, keyframe.endFrame, keyframe.startValue, keyframe.endValue, keyframeProgress, getLinearCurrentKeyframeProgress(), getProgress());
            if (value != null) return value;
        }

        return MathUtils.lerp(keyframe.getStartValueInt(), keyframe.getEndValueInt(), keyframeProgress);
    }

    @Override
    public Integer getValue(Item<Integer> keyframe, float keyframeProgress) {
        return computeValue(keyframe, keyframeProgress);
    }
}
