package unnamed;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/**
 * Parses one value from JSON at the given scale. Lottie keeps its own parser interface
 * package-private, so IntegerParser implements this one.
 */
public interface ValueParser<V> {
  /**
   * Reads one value at the reader's current position. An IOException from the reader propagates.
   */
  V parse(JsonReader reader, float scale) throws IOException;
}
