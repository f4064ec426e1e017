/*
 * Shared string keys used as event and field names. The fields are public static and not final, so
 * any code can reassign them at runtime. activityStatusKey and activityStatusLabel hold the same
 * string, while activityStatus holds a different one, so the three are not interchangeable.
 */
package unnamed;

public class ProgressConstants {

    public static String coreEvents = "core_events_cy";

    public static String activityStatus = "activity_ststus";

    public static String ecpmNc = "ecpm_nc";
    public static String ecpmNumberNc = "ecpm_number_nc";
    public static String ecpmTypeNc = "ecpm_type_nc";
    public static String ecpmPositionNc = "ecpm_position_nc";

    public static String isFirstShow = "is_first_show";

    public static String numberOfTimeNc = "number_of_time_nc";

    public static String adPlace = "ad_place";

    public static String notificationBar = "Notification_Bar";

    public static String activityStatusKey = "activity_status";

    public static String showTime = "show_time";

    public static String adShowType = "ad_show_type";

    public static String adShowEc = "ad_show_ec";

    public static String tablePlaqueEvent = "table_plaque_event";

    public static String activityStatusLabel = "activity_status";

    public static String tablePlaqueName = "table_plaque_name";

    public static String failReason = "fail_reason";

    public static String tablePlaqueEcpm = "table_plaque_ecpm";

    public static String totalVideo = "total_video";
    public static String averageEcpm = "average_ecpm";

    public static String currentTodayGear = "current_toaday_gear";



}
