/*
 * Parses points, point lists, colors and floats from Lottie JSON through the moshi-based
 * JsonReader. parsePoint chooses a format from the next token: bare numbers, an array or an {x, y}
 * object. Each point parser multiplies both coordinates by scale. Each parser reads only the
 * values it needs and skips the rest of its container, so the reader is left after the value.
 */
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
     * Prepared once, so selectName returns 0 for "x", 1 for "y" and -1 for any other name.
     */
    public static final JsonReader.Options XY_KEYS = JsonReader.Options.of("x", "y");

    /**
     * Convert the serialized values to Android Points.
     */
    public static PointF parseArrayPoint(JsonReader reader, float scale) throws IOException {
        reader.beginArray();
        // The first two numbers are taken as x and y and any extra elements are skipped. For
        // example, [1, 2, 3] with scale 2 gives (2, 4).
        float x = (float) reader.nextDouble();
        float y = (float) reader.nextDouble();
        while (reader.peek() != JsonReader.Token.END_ARRAY) {
            reader.skipValue();
        }
        reader.endArray();
        return new PointF(x * scale, y * scale);
    }

    /**
     * Convert the serialized values to Android Points.
     */
    public static PointF parseNumberPoint(JsonReader reader, float scale) throws IOException {
        // Reads numbers straight from an array the caller has already opened and skips its
        // remaining values, but does not close it; parsePoints calls endArray itself.
        float x = (float) reader.nextDouble();
        float y = (float) reader.nextDouble();
        while (reader.hasNext()) {
            reader.skipValue();
        }
        return new PointF(x * scale, y * scale);
    }

    /**
     * Convert the serialized values to Android Points.
     */
    public static PointF parseObjectPoint(JsonReader reader, float scale) throws IOException {
        reader.beginObject();
        // A missing "x" or "y" key leaves that coordinate at 0.
        float x = 0;
        float y = 0;
        while (reader.hasNext()) {
            int unusedNameIndex = reader.selectName(XY_KEYS);

            switch (unusedNameIndex) {
                case 0:
                    x = parseFloat(reader);
                    break;
                case 1:
                    y = parseFloat(reader);
                    break;
                default:
                    // When no name matches, selectName does not consume the name, so both the name
                    // and its value must be skipped.
                    reader.skipName();
                    reader.skipValue();
            }
        }
        reader.endObject();
        return new PointF(x * scale, y * scale);
    }

    @ColorInt
    public static int parseColor(JsonReader reader) throws IOException {
        reader.beginArray();
        // Each component in the range 0 to 1 is scaled to 0 to 255 and truncated, so 0.5 becomes
        // 127. Alpha is fixed at 255, and any fourth element is skipped.
        int red = (int) (reader.nextDouble() * 255);
        int green = (int) (reader.nextDouble() * 255);
        int blue = (int) (reader.nextDouble() * 255);
        while (reader.hasNext()) {
            reader.skipValue();
        }
        reader.endArray();

        return Color.argb(255, red, green, blue);
    }

    public static PointF parsePoint(JsonReader reader, float scale) throws IOException {
        // Only peeks here, so the chosen parser still sees the opening token.
        switch (reader.peek()) {
            case NUMBER:
                return parseNumberPoint(reader, scale);
            case BEGIN_ARRAY:
                return parseArrayPoint(reader, scale);
            case BEGIN_OBJECT:
                return parseObjectPoint(reader, scale);
            default:
                // Strings, booleans, null and any other token cannot start a point.
                throw new IllegalArgumentException("Unknown point starts with " + reader.peek());
        }
    }

    public static List<PointF> parsePoints(JsonReader reader, float scale) throws IOException {
        List<PointF> points = new ArrayList<>();

        reader.beginArray();
        // Each inner array is opened here and closed after parsePoint. The loop ends at the first
        // element that is not an array.
        while (reader.peek() == JsonReader.Token.BEGIN_ARRAY) {
            reader.beginArray();
            points.add(parsePoint(reader, scale));
            reader.endArray();
        }
        reader.endArray();
        return points;
    }

    /**
     * Reads a float given either as a number or as the first element of an array.
     */
    public static float parseFloat(JsonReader reader) throws IOException {
        // Example: 0.25 gives 0.25, and [0.5, 1] gives 0.5 with the 1 skipped.
        JsonReader.Token token = reader.peek();
        switch (token) {
            case NUMBER:
                return (float) reader.nextDouble();
            case BEGIN_ARRAY:
                reader.beginArray();
                float val = (float) reader.nextDouble();
                while (reader.hasNext()) {
                    reader.skipValue();
                }
                reader.endArray();
                return val;
            default:
                throw new IllegalArgumentException("Unknown value for token of type " + token);
        }
    }
}
