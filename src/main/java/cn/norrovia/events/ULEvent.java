package cn.norrovia.events;

/**
 * One dispatch of an event; a listener may stop the listeners after it from getting it.
 */
public class ULEvent {
    public Object data;
    /**
     * Checked by the dispatcher after each listener. Once set, no later listener of this dispatch
     * runs.
     */
    boolean isStopped = false;

    public ULEvent(Object data) {
        this.data = data;
    }

    public void stopImmediatePropagation() {
        isStopped = true;
    }

    public interface EventCallBack {
        void callEvent(ULEvent event);
    }
}
