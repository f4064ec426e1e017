/*
 * Holds the outcome of one authorization: the auth code on success, or the error code and message.
 * isSuccess needs both a zero error code and a non-null code.
 */
package unnamed;

/**
 * Result of a WeChat (or Alipay) authorization: the auth code, or the error.
 */
public class WxAuthResult {
    private String authCode;
    private int errCode;
    private String errMsg;

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public boolean isSuccess() {
        // A zero errCode alone is not enough, so a result that carries no code still counts as
        // failed.
        return errCode == 0 && authCode != null;
    }
}
