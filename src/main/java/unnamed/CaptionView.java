package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.SubtitleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** View that paints subtitle cues directly onto its canvas. */
public final class CaptionView extends View implements SubtitleView.a {

    /**
     * This list only grows. Views left over from an earlier, longer cue list are kept and reused.
     */
    public final List<CueView> cueViews;

    public List<Cue> cues;
    public CaptionStyleCompat style;

    public int textSizeType = 0;
    public float textSize = 0.0533F;
    public float bottomPadding = 0.08F;

    public CaptionView(Context context) {
        this(context, null);
    }

    public CaptionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Both lists start empty, so the rule of at least one CueView per cue holds from
        // construction.
        cues = Collections.emptyList();
        style = CaptionStyleCompat.a;
        textSizeType = 0;
        textSize = 0.0533F;
        cueViews = new ArrayList<>();
    }

    /**
     * Sets the cues to be displayed by the view.
     *
     * @param cues The cues to display.
     * @param style The style to use when laying out the cues.
     * @param textSize The default text size to apply to cues that do not specify their own size.
     * @param textSizeType The type of {@code textSize}.
     * @param bottomPadding The default bottom padding to apply to cues that do not specify their
     *     own.
     */
    @Override
    public void a(
            List<Cue> cues,
            CaptionStyleCompat style,
            float textSize,
            int textSizeType,
            float bottomPadding) {
        this.cues = cues;
        this.style = style;
        this.textSize = textSize;
        this.textSizeType = textSizeType;
        this.bottomPadding = bottomPadding;

        // Ensure there is a CueView for every cue, so that cues and cueViews can be traversed
        // together.
        while (cueViews.size() < cues.size()) {
            // Views are only added, never removed. A shorter cue list later leaves the extra views
            // unused but kept.
            cueViews.add(new CueView(getContext()));
        }

        // Requests a redraw so that dispatchDraw paints the new cues.
        invalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        List<Cue> cues = this.cues;
        // Returning early on an empty list skips all size calculations when there is nothing to
        // paint.
        if (cues.isEmpty()) {
            return;
        }

        int rawViewportHeight = getHeight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = rawViewportHeight - getPaddingBottom();
        if (bottom <= top || right <= left) {
            // No space to draw subtitles.
            return;
        }
        int viewportHeight = bottom - top;
        float defaultTextSizePx =
                CaptionMath.computeSize(textSizeType, textSize, rawViewportHeight, viewportHeight);
        // A size of zero or less would produce no readable text, so the whole frame is skipped.
        if (defaultTextSizePx <= 0) {
            return;
        }

        int count = cues.size();
        for (int i = 0; i < count; i++) {
            Cue cue = cues.get(i);
            // Only cues whose r differs from Integer.MIN_VALUE are rewritten by flipLinePosition
            // before layout.
            if (cue.r != Integer.MIN_VALUE) {
                cue = flipLinePosition(cue);
            }
            float bottomPaddingFraction =
                    CaptionMath.computeSize(
                            cue.p, cue.q, rawViewportHeight, viewportHeight);
            // Relies on a() having added at least one CueView per cue. If cues were assigned
            // another way, get(i) could go out of range.
            CueView cueView = cueViews.get(i);
            cueView.draw(cue, style, defaultTextSizePx, bottomPaddingFraction, bottomPadding, canvas,
                    left, top, right, bottom);
        }
    }

    /**
     * Returns a new Cue built from the given one, and the original stays unchanged.
     */
    public static Cue flipLinePosition(Cue cue) {
        Cue.b builder = cue.a().k(-3.4028235E38F)
                .l(Integer.MIN_VALUE).p(null);
        // Example: with h == 0 and g = 0.2, the new value is 0.8. With any other h and g = 2, it
        // is -3.
        if (cue.h == 0) {
            builder.h(1.0F - cue.g, 0);
        } else {
            builder.h(-cue.g - 1.0F, 1);
        }

        // Swap start and end anchors; a middle anchor stays.
        int positionAnchor = cue.i;
        switch (positionAnchor) {
            case 0:
                builder.i(2);
                break;
            case 2:
                builder.i(0);
                break;
            default:
                break;
        }
        return builder.a();
    }
}
