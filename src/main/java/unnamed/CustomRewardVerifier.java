package unnamed;

import java.util.Map;

/**
 * Builds the app's own reward verification parameter from the ad's ids and eCPM; an empty result
 * keeps the SDK's default.
 */
public interface CustomRewardVerifier {
    /**
     * params holds the ad's ids and eCPM as text.
     */
    String build(Map<String, String> params);
}
