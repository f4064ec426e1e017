/*
 * Interpolates vector values between keyframes, writing into one reused output vector that is
 * sized from the first keyframe's start value.
 */
package unnamed;

import java.util.List;

public class MultiDimensionalKeyframeAnimation extends KeyframeAnimation<VectorValue> {
    public final VectorValue cachedValue;

    public MultiDimensionalKeyframeAnimation(List<Keyframe<VectorValue>> keyframes) {
        super(keyframes);
        int dimensions = 0;
        // Needs at least one keyframe, since get(0) fails on an empty list. A null start value
        // gives a vector with zero dimensions.
        VectorValue startValue = keyframes.get(0).startValue;
        if (startValue != null) {
            dimensions = startValue.getSize();
        }
        cachedValue = new VectorValue(new float[dimensions], new int[dimensions]);
    }

    @Override
    public VectorValue getValue(Keyframe<VectorValue> keyframe, float keyframeProgress) {
        // Returns the same object on every call, and the next call overwrites it, so a caller must
        // copy a value it wants to keep.
        cachedValue.lerp(keyframe.startValue, keyframe.endValue, keyframeProgress);
        return cachedValue;
    }
}
