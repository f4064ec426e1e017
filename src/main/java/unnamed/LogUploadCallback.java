package unnamed;

/**
 * Receives events keyed by category, action and label. onEventWithCode adds an error code and
 * description. onFlag also passes first-today and first-ever flags.
 */
public interface LogUploadCallback {
    /**
     * 上报行为事件
     *
     * @param category 类型
     * @param action   动作
     * @param label    标签
     */
    public void onEvent(String category, String action, String label);
    /**
     * 上报带状态码的事件
     *
     * @param category 类型
     * @param action   动作
     * @param label    标签
     */

    public void onEventWithCode(String category, String action, String label, int ErrorCode, String ErrorDes);

    /**
     * 上报flag
     * @param category 类型
     * @param action   动作
     * @param label    标签
     * @param isFirstInToday 今日首次
     */
    public int onFlag(String category, String action, String label, boolean isFirstInToday,boolean isFirst);
}
