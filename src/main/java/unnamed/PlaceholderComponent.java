/*
 * A BaseComponent subclass that adds nothing of its own.
 */
package unnamed;

public class PlaceholderComponent extends BaseComponent {


}
