package unnamed;

import com.airbnb.lottie.model.content.ShapeTrimPath;

import java.util.ArrayList;
import java.util.List;

public class TrimPathContent implements Node, SourceAdapter.AnimationListener {
  public final String name;
  public final boolean hidden;
  public final List<SourceAdapter.AnimationListener> listeners = new ArrayList<>();
  public final ShapeTrimPath.Type type;
  public final SourceAdapter<?, Float> startAnimation;
  public final SourceAdapter<?, Float> endAnimation;
  public final SourceAdapter<?, Float> offsetAnimation;

  /**
   * Each animation is added to the layer and observed. A change to start, end or offset is passed
   * to all listeners.
   */
  public TrimPathContent(BaseLayer layer, ShapeTrimPath shapeTrimPath) {
    name = shapeTrimPath.c();
    hidden = shapeTrimPath.g();
    type = shapeTrimPath.f();
    startAnimation = shapeTrimPath.e().a();
    endAnimation = shapeTrimPath.b().a();
    offsetAnimation = shapeTrimPath.d().a();
    layer.addAnimation(startAnimation);
    layer.addAnimation(endAnimation);
    layer.addAnimation(offsetAnimation);

    startAnimation.addUpdateListener(this);
    endAnimation.addUpdateListener(this);
    offsetAnimation.addUpdateListener(this);
  }

  @Override
  public void onValueChanged() {
    for (int i = 0; i < listeners.size(); i++) {
      listeners.get(i).onValueChanged();
    }
  }

  @Override public void link(List<Node> addedNodes, List<Node> allNodes) { }


  /**
   * Listeners are never removed in this class.
   */
  public void addListener(SourceAdapter.AnimationListener listener) {
    listeners.add(listener);
  }

  public SourceAdapter<?, Float> getEnd() {
    return endAnimation;
  }
  public SourceAdapter<?, Float> getOffset() {
    return offsetAnimation;
  }
  public SourceAdapter<?, Float> getStart() {
    return startAnimation;
  }
  public ShapeTrimPath.Type getType() {
    return type;
  }

  public boolean isHidden() {
    return hidden;
  }



}
