package unnamed;

/**
 * The eCPM and ad code of the last reward video shown.
 */
public class AdRecord {
    /**
     * Both values are kept as the strings given and stay null until their setter is first called.
     */
    public String lastEcpm;
    public String lastAdCode;

    public void setLastEcpm(String lastEcpm) {
        this.lastEcpm = lastEcpm;
    }

    public void setLastAdCode(String lastAdCode) {
        this.lastAdCode = lastAdCode;
    }
}
