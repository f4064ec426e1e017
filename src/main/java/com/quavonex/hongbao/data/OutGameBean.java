package com.quavonex.hongbao.data;

/**
 * Another game the player may download (NativeBridge.xm_jsbridge_downloadgame's JSON).
 */
public class OutGameBean {
    /**
     * Field names match the game's JSON keys, hence download_url's underscore.
     */
    private String appid;
    private String title;
    private String download_url;

    public String getAppid() {
        return appid;
    }

    public String getTitle() {
        return title;
    }

    public String getDownload_url() {
        return download_url;
    }
}
