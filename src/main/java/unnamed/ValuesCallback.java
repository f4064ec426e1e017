/*
 * Receives one color as separate red, green and blue int components.
 */
package unnamed;

public interface ValuesCallback {
    void onValues(int red,int green,int blue);
}
