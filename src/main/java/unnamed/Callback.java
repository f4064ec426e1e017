/*
 * Single-method callback that receives one result of type T.
 */
package unnamed;

/**
 * 通用回调
 */
public interface Callback<T> {
  void onResult(T result);
}
