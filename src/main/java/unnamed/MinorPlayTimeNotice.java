/*
 * Notice shown to minors about login hours. The title comes from a string resource, the message
 * embeds the next permitted login date from nextLoginTime, and confirming invokes the
 * AntiAddictionManager callback if one is set.
 */
package unnamed;

import java.util.Calendar;

public class MinorPlayTimeNotice extends BaseNotice {
    public MinorPlayTimeNotice() {
        setOnConfirmClick(v -> {
            ActionCallback callback = AntiAddictionManager.getInstance().getCallback();
            if (callback != null) {
                callback.onAction();
            }
        });
    }

    @Override
    public String getTitle() {
        return AppEnvironment.getApp().getString(StringIds.minor_notice_title);
    }

    @Override
    public String getMessage() {
        int[] next = nextLoginTime();
        return String.format(
                "根据《国家新闻出版署关于防止未成年人沉迷网络游戏的通知》，"
                        + "未成年人在每日22时至次日8时无法登录游戏。" +
                        "您下次可登录时间为%1$d" +
                        "年%2$d月%3$d日8时1分，请合理安排时间。",
                next[0],
                next[1],
                next[2]
        );
    }

    public final int[] nextLoginTime() {
        Calendar calendar = Calendar.getInstance();
        int increase = 0;
        if (calendar.get(Calendar.HOUR_OF_DAY) >= 22) {
            //在22点后，次日才能登录
            increase = 1;
        }
        // Before 22:00 no day is added, so an early-morning call gets today's date. Adding through
        // DAY_OF_YEAR rolls the month and year over at their ends.
        calendar.add(Calendar.DAY_OF_YEAR, increase);
        // Calendar.MONTH counts from 0, hence the +1, so the message shows months 1 to 12.
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)};
    }
}
