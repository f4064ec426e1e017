/*
 * Reads one merge-paths object from a Lottie JSON stream, taking its name, mode and hidden flag,
 * and builds a MergePaths from them.
 */
package unnamed;

import com.airbnb.lottie.model.content.MergePaths;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class MergePathsParser {
  /**
   * The indexes 0, 1 and 2 returned by selectName follow this order: nm is the name, mm is the
   * mode id, hd is the hidden flag.
   */
  public static final JsonReader.Options NAMES = JsonReader.Options.of("nm", "mm", "hd");

  public static MergePaths parseMergePaths(JsonReader reader)
      throws IOException {
    String name = null;
    MergePaths.MergePathsMode mode = null;
    boolean hidden = false;

    while (reader.hasNext()) {
      switch (reader.selectName(NAMES)) {
        case 0:
          name = reader.nextString();
          break;
        case 1:
          mode = MergePaths.MergePathsMode.forId(reader.nextInt());
          break;
        case 2:
          hidden = reader.nextBoolean();
          break;
        // Skips each unknown name together with its value, so the reader stays in step. Missing
        // fields leave name and mode null and hidden false.
        default:
          reader.skipName();
          reader.skipValue();
      }
    }
    return new MergePaths(name, mode, hidden);
  }
}
