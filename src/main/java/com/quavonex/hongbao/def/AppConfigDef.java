/*
 * Process-wide mutable settings held in public static fields. Each field starts empty, false or 0
 * and keeps that value until loading writes it, so code that reads a field earlier sees the
 * default.
 */
package com.quavonex.hongbao.def;

/**
 * The app's settings from assets/AppConfig.json, filled by QuavonexApplication.loadAppConfig.
 */
public class AppConfigDef {
    public static String gameId = "";
    public static String gameName = "";
    public static String wxAppId = "";
    public static String wxAppSecret = "";
    public static String forceConfigUrl = "";
    public static String hotUpdateUrl = "";
    public static String gameServerUrl = "";
    public static String peopleId = "";
    public static String ak = "";
    public static String sk = "";
    public static boolean isGroupPackages = false;
    public static String buglyid = "";
    public static String checkUrl = "";

    /**
     * The ad network ids stay empty strings until they are set, so readers should treat an empty
     * value as not configured.
     */
    public static String gdtAppId = "";
    public static String csjAppId = "";
    public static String ksAppId = "";
    public static String sigmobAppId = "";
    public static String sigmobAppKey = "";
    public static String shumeiid = "";
    public static String baiduAppId = "";

    /**
     * The debug switches default to off (false, 0 or empty) until a loader changes them.
     */
    public static boolean debug = false;
    public static int naturedebug = 0;
    public static String channeldebug = "";
    public static int realnamedebug = 0;
}
