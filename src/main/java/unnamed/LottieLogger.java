/*
 * Lottie logger with two behaviours. info and debugWithThrowable warn once per distinct message,
 * remembered in a static set shared by all instances. debug and infoWithThrowable write at debug
 * level only when AppTrace.debugEnabled is true.
 */
package unnamed;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class LottieLogger implements Logger2 {

  /**
   * Grows by one entry for each new distinct message warned, so that message is never warned
   * again.
   */
  public static final Set<String> loggedMessages = new HashSet<>();

  @Override public void info(String message) {
    debugWithThrowable(message, null);
  }

  @Override
  public void infoWithThrowable(String message, Throwable e) {
    // Logged only when debug output is enabled.
    if (AppTrace.debugEnabled) {
      Log.d("LOTTIE", message, e);
    }
  }

  @Override
  public void debug(String message) {
    debugLog(message, null);
  }

  @Override
  public void debugWithThrowable(String message, Throwable e) {
    if (loggedMessages.contains(message)) {
      return;
    }
    Log.w("LOTTIE", message, e);
    loggedMessages.add(message);
  }


  public void debugLog(String message, Throwable e) {
    if (AppTrace.debugEnabled) {
      Log.d("LOTTIE", message, e);
    }
  }
}
