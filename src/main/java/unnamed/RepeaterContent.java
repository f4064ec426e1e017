/*
 * Lottie repeater content. It draws the shape contents that come before it in its group several
 * times, each copy with its own transform and with opacity fading from start to end.
 * absorbContents must run before draw, getPath, getBounds or setContents, because it builds the
 * inner CompositionLayerDrawer they all delegate to. The constructor registers the copies, offset
 * and transform animations on the layer, and any change to them invalidates the drawable.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class RepeaterContent implements
        Content, DrawableContent, PathContent, SourceAdapter.AnimationListener, KeyPathElementContent {

  public final Matrix matrix = new Matrix();
  public final Path path = new Path();
  public final LottieDrawable drawable;
  public final BaseLayer layer;
  public final String name;
  public final boolean hidden;
  public final SourceAdapter<Float, Float> copies;
  public final SourceAdapter<Float, Float> offset;
  public final AnimatableTransform transform;

  public CompositionLayerDrawer contentGroup;

  public RepeaterContent(LottieDrawable drawable, BaseLayer layer, RepeaterModel repeater) {
    this.drawable = drawable;
    this.layer = layer;
    this.name = repeater.getName();
    this.hidden = repeater.isHidden();

    copies = repeater.getCopies().createAnimation();
    layer.addAnimation(copies);
    // Registering this object means each update of the animation calls onValueChanged, which
    // redraws.
    copies.addUpdateListener(this);

    offset = repeater.getOffset().createAnimation();
    layer.addAnimation(offset);
    offset.addUpdateListener(this);

    transform = repeater.getTransform().createAnimation();
    transform.addAnimationsToLayer(layer);
    transform.setListener(this);
  }

  @Override public void onValueChanged() {
    drawable.invalidateSelf();
  }

  @Override public void setContents(List<Node> contentsBefore, List<Node> contentsAfter) {
    contentGroup.setContents(contentsBefore, contentsAfter);
  }

  @Override
  public <T> void addValueCallback(T property, @Nullable ValueCallback<T> callback) {
    // Transform properties take priority. Only properties the transform does not handle reach
    // copies or offset, and any other property is ignored.
    if (transform.applyValueCallback(property, callback)) {
      return;
    }
    if (property == AnimationConstants.LOTTIE_TRANSFORM_PROPERTY_REPEATER_COPIES) {
      copies.setValueCallback((ValueCallback<Float>) callback);
    } else if (property == AnimationConstants.LOTTIE_TRANSFORM_PROPERTY_REPEATER_OFFSET) {
      offset.setValueCallback((ValueCallback<Float>) callback);
    }
  }

  @Override public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator,
      KeyPath currentPartialKeyPath) {
    MathUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
  }

  @Override public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
    contentGroup.getBounds(outBounds, parentMatrix, applyParents);
  }

  @Override public void absorbContents(ListIterator<Node> iter) {
    // Only the first call absorbs, so contents are never regrouped.
    if (contentGroup != null) {
      return;
    }
    // Walks back past this repeater. If the repeater is missing, the iterator ends at the start
    // and nothing is absorbed.
    while (iter.hasPrevious() && iter.previous() != this) {
    }
    List<Node> contents = new ArrayList<>();
    // Moves everything before the repeater out of the list. Example: [A, B, R, C] leaves [R, C]
    // and collects B then A, which the reverse turns into [A, B].
    while (iter.hasPrevious()) {
      contents.add(iter.previous());
      iter.remove();
    }
    Collections.reverse(contents);
    contentGroup = new CompositionLayerDrawer(drawable, layer, "Repeater", hidden, contents, null);
  }

  @Override public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    float copies = this.copies.getValue();
    float offset = this.offset.getValue();
    // Opacities are percentages, scaled here to the range 0 to 1.
    float startOpacity = this.transform.getStartOpacity().getValue() / 100f;
    float endOpacity = this.transform.getEndOpacity().getValue() / 100f;

    // Fractional copies are truncated, so 2.7 draws copies 1 and 0. With offset 0.5 and copies 3,
    // the transforms use 2.5, 1.5 and 0.5. The loop runs backwards, so copy 0 is painted last, on
    // top.
    for (int i = (int) copies - 1; i >= 0; i--) {
      matrix.set(parentMatrix);
      matrix.preConcat(this.transform.getMatrixForRepeater(i + offset));

      // Example with opacity 100 to 0 and copies 3: copy 2 gets lerp 0.33 and alpha 85 of 255.
      // Copy 0 gets the full start opacity, and no copy reaches the end opacity.
      float o = MathUtils.lerp(startOpacity, endOpacity, i / copies);
      int newAlpha = (int) (parentAlpha * o);
      contentGroup.draw(canvas, matrix, newAlpha);
    }
  }

  @Override public String getName() {
    return name;
  }

  @Override public Path getPath() {
    // The member path and matrix are reused, so the next call overwrites the returned Path.
    Path pathFromContentGroup = contentGroup.getPath();
    path.reset();

    float copies = this.copies.getValue();
    float offset = this.offset.getValue();

    for (int i = (int) copies - 1; i >= 0; i--) {
      // Uses set rather than preConcat, so unlike draw no parent matrix is applied.
      matrix.set(transform.getMatrixForRepeater(i + offset));
      path.addPath(pathFromContentGroup, matrix);
    }

    return path;
  }
}
