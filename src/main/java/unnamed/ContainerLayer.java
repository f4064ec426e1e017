/*
 * Builds a layer that hands its drawing, bounds and key-path lookup to a composition drawer. The
 * drawer is built around one group named "__container", made from the layer data. The base class
 * sets up the layer itself, and each of the three overridden operations is passed straight to the
 * drawer.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.layer.Layer;

import java.util.Collections;
import java.util.List;

/**
 * Layer that draws its contents through a single "__container" group.
 */
public class ContainerLayer extends BaseLayer {
  public final CompositionLayerDrawer compositionLayer;

  public ContainerLayer(LottieDrawable lottieDrawable, Layer layer) {
    super(lottieDrawable, layer);

    ShapeGroup containerGroup =
        new ShapeGroup("__container", layer.l(), false);
    compositionLayer = new CompositionLayerDrawer(lottieDrawable, this, containerGroup);
    // Starts the drawer with two empty lists, so no content around the container is shown.
    compositionLayer
        .setContents(Collections.emptyList(), Collections.emptyList());
  }

  @Override public void resolveChildKeyPath(
      KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
    compositionLayer.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath);
  }

  @Override public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
    // Runs the base bounds first so outBounds starts from the layer's own result. The drawer then
    // works with boundsMatrix from the base layer rather than the raw parent matrix.
    super.getBounds(outBounds, parentMatrix, applyParents);
    compositionLayer.getBounds(outBounds, boundsMatrix, applyParents);
  }

  @Override public void drawLayer(@NonNull Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    // Passes the parent matrix and alpha through unchanged, and draws nothing apart from the
    // drawer.
    compositionLayer.draw(canvas, parentMatrix, parentAlpha);
  }
}
