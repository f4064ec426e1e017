/*
 * Interpolates PointF values between a keyframe's start and end points, and lets a value callback
 * override the result.
 */
package unnamed;

import android.graphics.PointF;

import java.util.List;

public class PointKeyframeAnimation extends ItemListBase<PointF> {

    /**
     * One point is reused for every interpolated result, so a caller that keeps a returned point
     * sees it change on the next call.
     */
    public final PointF tempPoint = new PointF();

    public PointKeyframeAnimation(List<Item<PointF>> keyframes) {
        super(keyframes);
    }

    @Override
    public PointF getValue(Item<PointF> keyframe, float keyframeProgress) {
        // Both ends are required even when a callback would supply the value.
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }
        PointF startPoint = (PointF) keyframe.startValue;
        PointF endPoint = (PointF) keyframe.endValue;

        // A value callback may supply its own point; null means interpolate.
        if (lottieValueCallback != null) {
            PointF value = lottieValueCallback.resolveValue(keyframe.startFrame, keyframe.endFrame, startPoint, endPoint,
                    keyframeProgress, getLinearProgress(), getInterpolatedProgress());
            if (value != null) {
                return value;
            }
        }

        // Each axis moves linearly: from (0,0) to (10,20) at progress 0.25 gives (2.5,5).
        tempPoint.set(startPoint.x + (endPoint.x - startPoint.x) * keyframeProgress,
                startPoint.y + (endPoint.y - startPoint.y) * keyframeProgress);
        return tempPoint;
    }
}
