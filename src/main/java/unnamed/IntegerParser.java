/*
 * Reads a JSON number as a float, scales it and rounds to the nearest int. For example, 2.4 at
 * scale 2 gives 5. The one shared INSTANCE holds no state.
 */
package unnamed;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class IntegerParser implements ValueParser<Integer> {
  public static final IntegerParser INSTANCE = new IntegerParser();

  @Override public Integer parse(JsonReader reader, float scale) throws IOException {
    return Math.round(JsonPointUtils.parseFloat(reader) * scale);
  }
}
