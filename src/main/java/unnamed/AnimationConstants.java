/*
 * Shared constants for Lottie-based animation code: boxed integers and floats, reusable PointF and
 * ShapeData objects, an empty ColorFilter and an empty Integer array. Interface fields are
 * implicitly public static final, but only the references are fixed.
 */
package unnamed;

import android.graphics.ColorFilter;
import android.graphics.PointF;

import com.airbnb.lottie.model.content.ShapeData;

public interface AnimationConstants {
    Integer ONE = 1;
    Integer TWO = 2;
    Integer THREE = 3;
    Integer FOUR = 4;

    /**
     * These PointF objects are single shared mutable instances. Anything that sets their
     * coordinates changes them for every user.
     */
    PointF originPoint = new PointF();
    PointF startPoint = new PointF();
    PointF endPoint = new PointF();
    PointF controlPoint = new PointF();

    Float zeroFloat = 0f;
    PointF scalePoint = new PointF();
    ShapeData defaultKeyframe = new ShapeData();

    Float floatOne = 1.0f;

    Float defaultZero = zeroFloat;
    Float defaultOne = defaultZero;
    Float floatTwo = 2.0f;
    Float floatThree = 3.0f;
    Float floatFour = 4.0f;
    Float floatFive = 5.0f;
    Float floatSix = 6.0f;
    Float floatSeven = 7.0f;
    Float floatEight = 8.0f;
    Float floatNine = 9.0f;
    Float floatTen = 10.0f;
    Float floatEleven = 11.0f;
    Float floatTwelve = 12.0f;
    Float defaultTwelve = floatTwelve;
    Float floatThirteen = 13.0f;
    Float floatFourteen = 14.0f;
    ColorFilter emptyColorFilter = new ColorFilter();
    Integer[] emptyIntegerArray = new Integer[]{};
}
