package unnamed;

import android.app.Application;

/**
 * The anti-addiction (real-name) part: set up at process start; a real-name ban switches it to
 * guest mode and starts its login.
 */
public class AntiAddictionManager {
    public static AntiAddictionManager instance;

    public Application app;
    public boolean guestMode;
    public AntiAddictionCallback loginCallback;

    public static AntiAddictionManager getInstance() {
        if (instance == null) {
            instance = new AntiAddictionManager();
        }
        return instance;
    }

    public void init(Application application) {
        app = application;
        guestMode = new SharedPrefs(application, "anti_addiction").getBoolean("guest_mode");
    }

    public void setGuestMode(boolean guest) {
        guestMode = guest;
        if (app != null) {
            new SharedPrefs(app, "anti_addiction").putBoolean("guest_mode", guest);
        }
    }

    public void login(AntiAddictionCallback callback) {
        loginCallback = callback;
        Logger.info("AntiAddictionManager::login guestMode=" + guestMode);
    }
}
