package unnamed;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/**
 * An animatable value over a keyframe list that builds a new animation on request. Lottie keeps
 * its own base class for this package-private.
 */
public abstract class BaseValueAnimation<V, O> {
  public final List<Keyframe<V>> keyframes;

  public BaseValueAnimation(List<Keyframe<V>> keyframes) {
    // The list is kept as given, not copied, so later changes to it reach animations created
    // afterwards.
    this.keyframes = keyframes;
  }

  public abstract BaseKeyframeAnimation<V, O> createAnimation();
}
