package unnamed;

import java.util.List;

/**
 * Device activation result: the attribution plus the user's region, marketing platform, the
 * business codes reported back (z), and the service-stop and logout states.
 */
public class ActivateInfo extends AttributionResult {
    public String city;
    public String province;
    public String marketingPlatform;
    public List<String> z;
    public boolean stopOperation;
    public String stopTitle;
    public String stopContent;
    public boolean logout;
    public boolean canCancelLogout;
    /**
     * Boxed, so it stays null when the answer has no logout time; unboxing null throws.
     */
    public Long logoutTime;
}
