package unnamed;

import android.graphics.Color;
import android.graphics.PointF;

import androidx.annotation.ColorInt;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class JsonPointUtils {
    /**
     * Name options for the object form. The match is 0 for "x", 1 for "y" and anything else for
     * other names.
     */
    public static final JsonReader.a XY_KEYS = JsonReader.a.a("x", "y");

    /**
     * Convert the serialized values to Android Points.
     */
    public static PointF parseArrayPoint(JsonReader reader, float scale) throws IOException {
        // Array form [x, y, ...]. Only the first two values are used and both are scaled, e.g. [2,
        // 3] at scale 2 gives (4, 6).
        reader.b();
        float x = (float) reader.h();
        float y = (float) reader.h();
        while (reader.m() != JsonReader.Token.END_ARRAY) {
            reader.q();
        }
        reader.d();
        return new PointF(x * scale, y * scale);
    }

    /**
     * Convert the serialized values to Android Points.
     */
    public static PointF parseNumberPoint(JsonReader reader, float scale) throws IOException {
        // Bare number form: x and y are consecutive values in the enclosing container. This method
        // does not read the container's opening or closing token; that is left to the caller.
        float x = (float) reader.h();
        float y = (float) reader.h();
        while (reader.f()) {
            reader.q();
        }
        return new PointF(x * scale, y * scale);
    }

    /**
     * Convert the serialized values to Android Points.
     */
    public static PointF parseObjectPoint(JsonReader reader, float scale) throws IOException {
        // Object form. A missing x or y stays 0, and unknown names leave both unchanged.
        reader.c();
        float x = 0;
        float y = 0;
        while (reader.f()) {
            int unusedNameIndex = reader.o(XY_KEYS);

            switch (unusedNameIndex) {
                case 0:
                    x = parseFloat(reader);
                    break;
                case 1:
                    y = parseFloat(reader);
                    break;
                default:
                    reader.p();
                    reader.q();
            }
        }
        reader.e();
        return new PointF(x * scale, y * scale);
    }

    @ColorInt
    public static int parseColor(JsonReader reader) throws IOException {
        reader.b();
        // Components run from 0 to 1 and are scaled to 0..255 by truncation, e.g. 0.5 gives 127.
        // Values past the third do not affect the color, and alpha is always 255.
        int red = (int) (reader.h() * 255);
        int green = (int) (reader.h() * 255);
        int blue = (int) (reader.h() * 255);
        while (reader.f()) {
            reader.q();
        }
        reader.d();

        return Color.argb(255, red, green, blue);
    }

    public static PointF parsePoint(JsonReader reader, float scale) throws IOException {
        // Picks the form from the next token. Any other token throws.
        switch (reader.m()) {
            case NUMBER:
                return parseNumberPoint(reader, scale);
            case BEGIN_ARRAY:
                return parseArrayPoint(reader, scale);
            case BEGIN_OBJECT:
                return parseObjectPoint(reader, scale);
            default:
                throw new IllegalArgumentException("Unknown point starts with " + reader.m());
        }
    }

    public static List<PointF> parsePoints(JsonReader reader, float scale) throws IOException {
        List<PointF> points = new ArrayList<>();

        reader.b();
        // Expects an array of arrays, one point per inner array. The loop stops at the first
        // element that is not an array.
        while (reader.m() == JsonReader.Token.BEGIN_ARRAY) {
            reader.b();
            points.add(parsePoint(reader, scale));
            reader.d();
        }
        reader.d();
        return points;
    }

    /**
     * Reads a float given either as a number or as the first element of an array.
     */
    public static float parseFloat(JsonReader reader) throws IOException {
        JsonReader.Token token = reader.m();
        switch (token) {
            case NUMBER:
                return (float) reader.h();
            case BEGIN_ARRAY:
                reader.b();
                // Values after the first do not change the result, e.g. [1.5, 9] gives 1.5.
                float val = (float) reader.h();
                while (reader.f()) {
                    reader.q();
                }
                reader.d();
                return val;
            default:
                throw new IllegalArgumentException("Unknown value for token of type " + token);
        }
    }
}
