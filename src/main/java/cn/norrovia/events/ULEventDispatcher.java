/*
 * Keeps, per event name, a list of callbacks sorted by descending priority and hands each
 * dispatched payload to them in that order through one shared ULEvent, ending early when a
 * callback calls stopImmediatePropagation.
 */
package cn.norrovia.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Named events with prioritised listeners: higher priority first, then in the order added.
 */
public class ULEventDispatcher {
    private static ULEventDispatcher instance = null;

    public HashMap<String, List<Listener>> eventsMap = new HashMap<>();

    public static class Listener {
        final int priority;
        final ULEvent.EventCallBack callBack;

        Listener(int priority, ULEvent.EventCallBack callBack) {
            this.priority = priority;
            this.callBack = callBack;
        }
    }

    public static synchronized ULEventDispatcher getInstance() {
        if (instance == null) {
            instance = new ULEventDispatcher();
        }
        return instance;
    }

    public synchronized void addEventListener(String type, int priority, ULEvent.EventCallBack callBack) {
        List<Listener> listeners = eventsMap.get(type);
        if (listeners == null) {
            listeners = new ArrayList<>();
            eventsMap.put(type, listeners);
        }
        int idx = 0;
        // Skips every listener of equal or higher priority, so equal priorities keep the order
        // they were added in; e.g. priorities [5,0,0] get a new 0 at index 3 and a new 1 at index
        // 1.
        while (idx < listeners.size() && listeners.get(idx).priority >= priority) {
            idx++;
        }
        listeners.add(idx, new Listener(priority, callBack));
    }

    /**
     * @return true when at least one listener got the event
     */
    public boolean dispatchEventWith(String type, Object data) {
        List<Listener> listeners;
        synchronized (this) {
            List<Listener> registered = eventsMap.get(type);
            if (registered == null || registered.isEmpty()) {
                return false;
            }
            // Callbacks run on a copy outside the lock, so one may add listeners to this or
            // another event without affecting the running dispatch.
            listeners = new ArrayList<>(registered);
        }
        ULEvent event = new ULEvent(data);
        for (Listener listener : listeners) {
            listener.callBack.callEvent(event);
            if (event.isStopped) {
                break;
            }
        }
        return true;
    }
}
