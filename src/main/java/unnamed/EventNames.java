/*
 * Holds the fixed names of the page, loading, init, privacy, login, real-name and first-play
 * events sent to analytics. Changing a value renames that event in the reported data, so the old
 * and new names no longer match.
 */
package unnamed;

/**
 * Names of the analytics events and their keys.
 */
public class EventNames {
    public static final String PAGE = "page";
    public static final String HOME = "home";
    public static final String GAME_LOAD = "game_load";
    public static final String LOAD_PROGRESS = "load_progress";
    public static final String LOAD_STEP = "load_step";
    public static final String INIT_CATEGORY = "sdk_init";
    public static final String INIT_ACTION = "init_step";
    public static final String PRIVACY_RESULT = "privacy_result";
    public static final String WX_LOGIN = "wx_login";
    public static final String ALI_LOGIN = "ali_login";
    public static final String CLIENT_READY = "client_ready";
    public static final String REAL_NAME = "real_name";
    public static final String FIRST_LOAD = "first_load";
    public static final String FIRST_PLAY = "first_play";
    public static final String shuMengResult = "shumeng_result";
}
