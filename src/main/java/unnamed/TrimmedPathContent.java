/*
 * Path content for a Lottie shape whose outline comes from an animation. It collects the
 * simultaneous trim paths that come before it and caches the resulting Path until something
 * changes. Updates from the shape animation and from the registered trim paths call
 * onValueChanged, which marks the cache stale and asks the drawable to redraw. getPath then
 * rebuilds the path lazily on its next call.
 */
package unnamed;

import android.graphics.Path;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.content.ShapeTrimPath;

import java.util.List;

public class TrimmedPathContent implements DrawableContent, SourceAdapter.AnimationListener {
    public final LottieDrawable lottieDrawable;

    public final Path path = new Path();
    public final String name;
    public final SourceAdapter<?, Path> trimAnimation;
    public TrimPathMerger trimPathMerger = new TrimPathMerger();
    /**
     * Here true means the cached path is current: getPath sets it after a rebuild and invalidate
     * clears it.
     */
    public boolean dirty;
    public final boolean hidden;

    public TrimmedPathContent(LottieDrawable lottieDrawable, BaseLayer layer, ShapeContentModel shapeTrimPath) {
        this.name = shapeTrimPath.getName();
        this.hidden = shapeTrimPath.isHidden();
        this.lottieDrawable = lottieDrawable;

        trimAnimation = shapeTrimPath.getShapePath().createAnimation();
        // Registering the animation with the layer lets the layer's progress drive the shape.
        layer.addAnimation(trimAnimation);
        trimAnimation.addUpdateListener(this);
    }


    @Override
    public void onValueChanged() {
        invalidate();
    }

    @Override
    public void setContents(List<Node> contentsBefore, List<Node> contentsAfter) {
        for (int i = 0; i < contentsBefore.size(); i++) {
            Node content = contentsBefore.get(i);
            // Only trim paths that come before this shape and are of the SIMULTANEOUSLY type are
            // merged here.
            if (content instanceof TrimPathContent) {
                TrimPathContent trimPath = (TrimPathContent) content;
                if (trimPath.getType() == ShapeTrimPath.Type.SIMULTANEOUSLY) {
                    trimPathMerger.addTrimPath(trimPath);
                    // Listening to each merged trim makes trim changes invalidate the cached path
                    // as well.
                    trimPath.addListener(this);
                }
            }
        }
    }

    public final void invalidate() {
        dirty = false;
        lottieDrawable.invalidateSelf();
    }

    @Override
    public Path getPath() {
        if (dirty) {
            return path;
        }
        path.reset();
        // A hidden shape yields an empty path, which is still marked current so it is not rebuilt
        // on every call.
        if (hidden) {
            dirty = true;
            return path;
        }
        this.path.set(trimAnimation.getValue());
        this.path.setFillType(Path.FillType.EVEN_ODD);
        // The rebuilt path, already set to even-odd fill, is passed to trimPathMerger, which holds
        // the trims collected in setContents.
        trimPathMerger.apply(this.path);
        dirty = true;
        return this.path;
    }
}
