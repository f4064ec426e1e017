/*
 * Holds static, mutable Alipay settings: a public key, a gateway endpoint and an on/off flag that
 * starts false.
 */
package unnamed;

public  class AlipayConfig {


    public static String PUBLIC_KEY =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDENksAVqDoz5SMCZq0bsZwE+I3NjrANyTTwUVSf1+ec1PfPB4tiocEpYJFCYju9MIbawR8ivECbUWjpffZq5QllJg+19CB7V5rYGcEnb/M7CS3lFF2sNcRFJUtXUUAqyR3/l7PmpxTwObZ4DLG258dhE2vFlVGXjnuLs+FI2hg4QIDAQAB";

    public static String GATEWAY_URL = "https://mobilegw.alipay.com/mgw.htm";

    //是否启用
    public  static boolean enabled = false;
}
