/*
 * Holds an ad error's numeric code and message as plain mutable fields.
 */
package unnamed;

/**
 * An ad error: a code and a message.
 */
public class AdError {
    public int code;
    public String message;

    public AdError() {
    }

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Same effect as setCode; both names write the one code field.
     */
    public void setErrorCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Same effect as setMessage; both names write the one message field.
     */
    public void setErrorMsg(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message + "}";
    }
}
