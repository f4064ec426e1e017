/*
 * Process-wide static store for app and user state. QuavonexApplication.loadAppInfo fills the
 * package, version and name fields, and AppActivity reads xmDeviceId for crash reporting. Fields
 * that have initialisers start with those values. The other strings and the user info start as
 * null, the ints as 0 and isNewPlayer as false.
 */
package com.quavonex.hongbao.data;

import com.yao.guang.base.beans.UserInfo;

public class AppGlobalData {
    public static UserInfo xmWXUserLoginResult = null; //微信用户信息
    public static String appName;        //应用名称
    public static String packageName;    //包名
    public static String versionName;    //版本名
    public static int versionCode;    //版本号
    public static String xmUserId;        //用户ID
    public static String xmDeviceId;        //设备ID
    public static String OAID;
    public static String ShumengId;
    public static String userProvince;
    public static String userCity;
    public static String userTag;  //用户标签
    public static String AutoWin;    //是否自动胜利
    public static String aBTestConfig = "";//abtest配置
    public static String apkChannelCode = "";//分包渠道
    public static boolean isAppStoreUser=false;  //是否是应用商店用户
    public static String channelCode = "";
    public static String marketingPlatform = "";
    public static boolean isNatureChannel=true;
    public static String isGoldExperience;
    public static boolean isNewPlayer;
    public static int stationInOut=0;
    public static int drawCountSum=0;
    public static int loginDayCount=0;
    public static int umsGroup=0;
}
