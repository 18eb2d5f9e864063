/*
 * One stored alarm: hour, minute, an on/off flag and a per-weekday repeat array, plus the database
 * id.
 */
package com.pelmetor.chenlovellbracelet.sqlite.model;

import org.kymjs.kjframe.database.annotate.Id;

public class SQLite_AlarmClock extends SQLiteParent {
    /** -1 means not stored yet (Activity_AlarmClock). */
    @Id
    private int id = -1;
    private int hour;
    private int minute;
    /** Seven 0/1 flags in week0..week6 order (Sunday first). */
    private int[] days;
    private boolean open;

    public void setDays(int[] days) {
        // Clones on the way in and out, so callers never share the stored array. A null argument
        // throws here.
        this.days = days.clone();
    }

    public int[] getMyDays() {
        // Expects setDays to have been called, because days starts as null.
        return days.clone();
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public boolean getOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
