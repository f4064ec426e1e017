/*
 * Fills the union of the shape paths that follow it in a Lottie shape group, using an animated
 * color and opacity. The constructor adds color and opacity keyframe animations to the layer and
 * listens to them, so each value change invalidates the drawable. setContents collects the path
 * providers, and getBounds and draw rebuild one Path from them under the parent matrix on every
 * call. Value callbacks can replace the color or opacity source or add a color filter.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.animation.LPaint;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.content.DrawingContent;
import com.airbnb.lottie.animation.content.KeyPathElementContent;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.ColorKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.ValueCallbackKeyframeAnimation;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.utils.MiscUtils;
import com.airbnb.lottie.value.LottieValueCallback;

import java.util.ArrayList;
import java.util.List;

public class FillContent implements DrawingContent, BaseKeyframeAnimation.AnimationListener, KeyPathElementContent {
    public final String name;
    public final boolean hidden;
    public final Path path = new Path();
    public final Paint fillPaint = new LPaint(1);
    public final BaseKeyframeAnimation<Integer, Integer> opacityAnimation;
    public final BaseKeyframeAnimation<Integer, Integer> fillColorAnimation;
    /**
     * Holds the path providers gathered in setContents; their paths are merged into path on every
     * bounds or draw call.
     */
    public final List<DrawableContent> pathContents = new ArrayList<>();
    public final BaseLayer layer;
    public final LottieDrawable drawable;
    @Nullable public BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;
    public FillContent(LottieDrawable drawable, BaseLayer layer, ShapeFill fill) {
        this.layer = layer;
        this.name = fill.getName();
        this.hidden = fill.isHidden();
        this.drawable = drawable;

        // Without both a color and an opacity, the fill keeps both animations null, registers
        // nothing with the layer and leaves the path's fill type unset.
        if (fill.getColor() == null || fill.getOpacity() == null) {
            fillColorAnimation = null;
            opacityAnimation = null;
            return;
        }

        path.setFillType(fill.getFillType());

        fillColorAnimation = fill.getColor().createAnimation();
        fillColorAnimation.addUpdateListener(this);
        layer.addAnimation(fillColorAnimation);

        opacityAnimation = fill.getOpacity().createAnimation();
        opacityAnimation.addUpdateListener(this);
        layer.addAnimation(opacityAnimation);
    }

    @Override
    public void onValueChanged() {
        drawable.invalidateSelf();
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        // Only contents listed after this fill are scanned, and of those only DrawableContent
        // instances are kept.
        for (int i = 0; i < contentsAfter.size(); i++) {
            Content content = contentsAfter.get(i);
            if (content instanceof DrawableContent) {
                pathContents.add((DrawableContent) content);
            }
        }
    }

    @Override
    public <T> void addValueCallback(
            T property, @Nullable LottieValueCallback<T> callback) {
        if (property == LottieProperty.COLOR) {
            fillColorAnimation.setValueCallback((LottieValueCallback<Integer>) callback);
        } else if (property == LottieProperty.OPACITY) {
            opacityAnimation.setValueCallback((LottieValueCallback<Integer>) callback);
        } else if (property == LottieProperty.COLOR_FILTER) {
            if (callback == null) {
                colorFilterAnimation = null;
            } else {
                // Wrapping the callback as an animation and adding it to the layer lets the layer
                // drive it with progress, and the listener turns each change into a redraw.
                colorFilterAnimation = new ValueCallbackKeyframeAnimation(callback);
                colorFilterAnimation.addUpdateListener(this);
                layer.addAnimation(colorFilterAnimation);
            }
        }
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        MiscUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        path.reset();
        for (int i = 0; i < pathContents.size(); i++) {
            path.addPath(pathContents.get(i).getPath(), parentMatrix);
        }
        path.computeBounds(outBounds, false);
        // Grows the box by one unit on every side, so a computed box of (10, 10, 20, 20) becomes
        // (9, 9, 21, 21).
        outBounds.set(outBounds.left - 1, outBounds.top - 1, outBounds.right + 1, outBounds.bottom + 1);
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        if (hidden) {
            return;
        }
        AppTrace.beginSection("FillContent#draw");
        fillPaint.setColor(((ColorKeyframeAnimation) fillColorAnimation).getIntValue());

        // Combines parent alpha (0 to 255) with opacity (0 to 100). For example, parentAlpha 255
        // and opacity 50 give 1 × 0.5 × 255 = 127.5, which truncates to 127; the clamp then keeps
        // the result within 0 to 255.
        int alpha = (int) ((parentAlpha / 255f * opacityAnimation.getValue() / 100f) * 255);
        fillPaint.setAlpha(MiscUtils.clamp(alpha, 0, 255));

        if (colorFilterAnimation != null) {
            fillPaint.setColorFilter(colorFilterAnimation.getValue());
        }

        // The path is rebuilt on each draw so that it follows every child's current path under the
        // current parent matrix.
        path.reset();
        for (int i = 0; i < pathContents.size(); i++) {
            path.addPath(pathContents.get(i).getPath(), parentMatrix);
        }

        canvas.drawPath(path, fillPaint);

        AppTrace.endSection("FillContent#draw");
    }

    @Override
    public String getName() {
        return name;
    }
}
