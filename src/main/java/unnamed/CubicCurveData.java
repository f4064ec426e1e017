/*
 * Holds the three points of one cubic curve segment as mutable PointF objects. Setters overwrite
 * coordinates in place and getters return the live objects, so a change made through either is
 * seen by every holder of the reference.
 */
package unnamed;

import android.graphics.PointF;

import androidx.annotation.RestrictTo;

/**
 * A cubic curve segment: two control points and a vertex.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CubicCurveData {
    public final PointF controlPoint1;
    public final PointF controlPoint2;
    public final PointF vertex;

    public CubicCurveData() {
        controlPoint1 = new PointF();
        controlPoint2 = new PointF();
        vertex = new PointF();
    }

    /**
     * Keeps the given PointF references, so later setter calls also change the caller's points.
     */
    public CubicCurveData(PointF controlPoint1, PointF controlPoint2, PointF vertex) {
        this.controlPoint1 = controlPoint1;
        this.controlPoint2 = controlPoint2;
        this.vertex = vertex;
    }

    public PointF getControlPoint1() {
        return controlPoint1;
    }

    public void setControlPoint1(float x, float y) {
        controlPoint1.set(x, y);
    }

    public PointF getControlPoint2() {
        return controlPoint2;
    }

    public void setControlPoint2(float x, float y) {
        controlPoint2.set(x, y);
    }

    public PointF getVertex() {
        return vertex;
    }

    public void setVertex(float x, float y) {
        vertex.set(x, y);
    }
}
