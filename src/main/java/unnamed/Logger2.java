/*
 * Logging contract used by LogUtils, with plain and throwable-carrying variants at the info and
 * debug levels.
 */
package unnamed;

public interface  Logger2 {
     void info(String message);
     void infoWithThrowable(String message, Throwable error);

     void debug(String message);

     void debugWithThrowable(String message, Throwable error);

}
