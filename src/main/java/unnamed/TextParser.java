/*
 * Reads a text-properties JSON object. parseText looks for key "a" and hands its object to
 * parseTextStyle, which reads fc and sc as colors and sw and t as floats through ValueParser.
 */
package unnamed;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class TextParser {

  public static JsonReader.Options textKey = JsonReader.Options.of("a");

  public static JsonReader.Options styleKeys = JsonReader.Options.of("fc", "sc", "sw", "t");

  public static TextProperties parseText(JsonReader reader, Response response) throws IOException {
    TextProperties text = null;
    reader.beginObject();
    while (reader.hasNext()) {
      // Other names are skipped along with their values; if "a" appears more than once, the last
      // one wins.
      switch (reader.selectName(textKey)) {
        case 0:
          text = parseTextStyle(reader, response);
          break;
        default:
          reader.skipName();
          reader.skipValue();
      }
    }
    reader.endObject();

    // Without an "a" key a result is still returned, with all four properties null.
    return text == null ? new TextProperties(null, null,null, null) : text;
  }

  public static TextProperties parseTextStyle(
      JsonReader reader, Response response)
      throws IOException {
    ColorValue fillColor = null;
    ColorValue strokeColor = null;
    FloatValue strokeWidth = null;
    FloatValue tracking = null;

    reader.beginObject();
    while (reader.hasNext()) {
      // Option indices follow the order in styleKeys: fc 0, sc 1, sw 2, t 3. A missing key leaves
      // its value null.
      switch (reader.selectName(styleKeys)) {
        case 0:
          fillColor = ValueParser.parseColor(reader,response);
          break;
        case 1:
          strokeColor = ValueParser.parseColor(reader,response);
          break;
        case 2:
          strokeWidth =  ValueParser.parseFloat(reader,response);
          break;
        case 3:
          tracking = ValueParser.parseFloat(reader,response);
          break;
        default:
          reader.skipName();
          reader.skipValue();
      }
    }
    reader.endObject();
    return new TextProperties(fillColor, strokeColor,strokeWidth,tracking);
  }
}
