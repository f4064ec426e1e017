package unnamed;

/**
 * Whether the player has entered the game's home screen (NativeBridge.xm_jsbridge_enterGame), and
 * the feed display rule parts [intervalSeconds, minShowCount] when the game sets them.
 */
public class HomeStateManager {
    public static HomeStateManager instance;

    public boolean inHome;
    /**
     * Null until set, and nothing here writes it, so callers must handle null.
     */
    public String[] configParts;

    public static HomeStateManager getInstance() {
        if (instance == null) {
            instance = new HomeStateManager();
        }
        return instance;
    }

    public void setInHome(boolean inHome) {
        this.inHome = inHome;
    }

    /**
     * Being "in game" means having reached the home screen; this returns inHome.
     */
    public boolean isInGame() {
        return inHome;
    }

    public String[] getConfigParts() {
        return configParts;
    }
}
