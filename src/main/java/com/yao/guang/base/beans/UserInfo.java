package com.yao.guang.base.beans;

/**
 * The platform account, as the account server returns it.
 */
public class UserInfo {
    /**
     * Without setters, these stay null, 0 and false unless the server answer is read into them.
     */
    private String userId;
    private int mustangUserNum;
    private boolean bindWeixinFlag;

    public String getUserId() {
        return userId;
    }

    public int getMustangUserNum() {
        return mustangUserNum;
    }

    public boolean isBindWeixinFlag() {
        return bindWeixinFlag;
    }
}
