/*
 * Exposes ten view ids from R.id as public static fields, set when the class initializes. The
 * fields are not final, so any code can reassign them.
 */
package com.dravalix.scs.scstracksdk;

public abstract class ResourceIdsA {
    public static int resourceIdA = R.id.one_time;
    public static int resourceIdB = R.id.removeAlarm;
    public static int resourceIdC = R.id.turnUpTemp;
    public static int resourceIdD = R.id.doorStillOpenAlarm;
    public static int resourceIdE = R.id.movement_window;
    public static int resourceIdF = R.id.media_view;
    public static int resourceIdG = R.id.notificationBackground;
    public static int resourceIdH = R.id.stop_forever;
    public static int resourceIdI = R.id.stop_today;
    public static int resourceIdJ = R.id.suppress_disabled_event_logging;
}
