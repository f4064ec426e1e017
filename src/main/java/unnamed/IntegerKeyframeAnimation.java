package unnamed;

import java.util.List;

public class IntegerKeyframeAnimation extends BaseValueAnimation<Integer, Integer> {
  public IntegerKeyframeAnimation(List<Keyframe<Integer>> keyframes) {
    super(keyframes);
  }

  /**
   * Each call creates a new animator over the same keyframe list.
   */
  @Override public BaseKeyframeAnimation<Integer, Integer> createAnimator() {
    return new IntKeyframeAnimator(keyframes);
  }
}
