/*
 * Lottie trim-path content. It builds start, end and offset keyframe animations from a
 * ShapeTrimPath and registers them with the layer, which drives their progress. It listens to all
 * three and forwards every value change to its own listeners. It draws nothing and exposes the
 * animations and trim type for others to read.
 */
package unnamed;

import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.ArrayList;
import java.util.List;

public class TrimPathContent implements Content, BaseKeyframeAnimation.AnimationListener {
  public final String name;
  public final boolean hidden;
  public final List<BaseKeyframeAnimation.AnimationListener> listeners = new ArrayList<>();
  public final ShapeTrimPath.Type type;
  public final BaseKeyframeAnimation<?, Float> startAnimation;
  public final BaseKeyframeAnimation<?, Float> endAnimation;
  public final BaseKeyframeAnimation<?, Float> offsetAnimation;

  public TrimPathContent(BaseLayer layer, ShapeTrimPath shapeTrimPath) {
    name = shapeTrimPath.getName();
    hidden = shapeTrimPath.isHidden();
    type = shapeTrimPath.getType();
    startAnimation = shapeTrimPath.getStart().createAnimation();
    endAnimation = shapeTrimPath.getEnd().createAnimation();
    offsetAnimation = shapeTrimPath.getOffset().createAnimation();
    // The layer advances these animations along with its own progress.
    layer.addAnimation(startAnimation);
    layer.addAnimation(endAnimation);
    layer.addAnimation(offsetAnimation);

    // A change in any one of the three values triggers onValueChanged.
    startAnimation.addUpdateListener(this);
    endAnimation.addUpdateListener(this);
    offsetAnimation.addUpdateListener(this);
  }

  @Override
  public void onValueChanged() {
    // Listeners are called in the order they were added. A listener added twice is called twice.
    for (int i = 0; i < listeners.size(); i++) {
      listeners.get(i).onValueChanged();
    }
  }

  @Override public void setContents(List<Content> addedNodes, List<Content> allNodes) { }

  @Override public String getName() {
    return name;
  }


  public void addListener(BaseKeyframeAnimation.AnimationListener listener) {
    listeners.add(listener);
  }

  public BaseKeyframeAnimation<?, Float> getEnd() {
    return endAnimation;
  }
  public BaseKeyframeAnimation<?, Float> getOffset() {
    return offsetAnimation;
  }
  public BaseKeyframeAnimation<?, Float> getStart() {
    return startAnimation;
  }
  public ShapeTrimPath.Type getType() {
    return type;
  }

  public boolean isHidden() {
    return hidden;
  }



}
