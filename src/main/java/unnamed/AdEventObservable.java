package unnamed;

import java.util.Observable;

/**
 * The observable a waterfall group sends its CompareEvents through; every event is delivered.
 */
public class AdEventObservable extends Observable {
    @Override
    public void notifyObservers(Object event) {
        // Observable sends nothing unless marked changed, so each call marks it first.
        setChanged();
        super.notifyObservers(event);
    }
}
