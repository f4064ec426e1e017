package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game engine's script bridge, which is not part of this repository: the engine
 * would evaluate each script that JsBridge.invokeScript hands it. Here the scripts are kept in the
 * order they arrive, so a run or test can print or read them.
 */
public class GameEngine {
    public static final List<String> scripts = new ArrayList<>();

    public static synchronized void evalString(String script) {
        Log.i("GameEngine", "evalString " + script);
        scripts.add(script);
    }
}
