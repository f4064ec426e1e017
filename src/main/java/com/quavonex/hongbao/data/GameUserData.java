/*
 * Static values shared across the app; they start at 0.
 */
package com.quavonex.hongbao.data;

public class GameUserData {
    public static double  SixArt;
    public static int VideoCNT;         //累计看视频次数
    public static int GameLevel;
}
