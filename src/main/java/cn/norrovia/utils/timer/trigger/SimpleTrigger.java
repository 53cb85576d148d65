package cn.norrovia.utils.timer.trigger;

/**
 * Timer trigger type; the splash only declares a field of it.
 */
public class SimpleTrigger {
}
