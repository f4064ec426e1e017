/*
 * Declares a single no-argument initialize hook for implementing classes.
 */
package unnamed;

public interface Initializable {

  void initialize();
}
