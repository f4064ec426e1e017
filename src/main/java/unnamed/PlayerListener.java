/*
 * Callbacks for a player's start and stop, and for a reported URL and title.
 */
package unnamed;

public interface PlayerListener extends BaseListener {

    void onStart();

    void onStop();

    void onUrl(String status);

    void onTitle(String title);
}
