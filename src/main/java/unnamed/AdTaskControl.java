/*
 * Declares a start, pause and clear lifecycle with state checks and an equivalence test.
 */
package unnamed;

public interface AdTaskControl {
    void start();

    void pause();

    void clear();

    boolean isComplete();

    boolean isCleared();

    boolean isRunning();

    boolean isEquivalentTo(AdTaskControl adTaskControl);
}
