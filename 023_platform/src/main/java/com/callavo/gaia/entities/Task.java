/*
 * Holds the task data of a map idea as a cell property. The changed flag stays true after any edit
 * until setChanged(false) clears it. Completion steps through fixed values on each click. Duration
 * counts calendar days in the default time zone.
 */
package com.callavo.gaia.entities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * A task on a map idea: dates, priority, completion in percent and resources. Every setter marks
 * it changed.
 */
public class Task extends AbstractProperty {

    private static final long serialVersionUID = 1L;

    /** Completion values a click steps through. */
    private static final int[] COMPLETION_STEPS = {0, 25, 50, 75, 100};

    /**
     * Milliseconds in 24 hours, kept as a double so the division in calculateDuration keeps its
     * fraction for floor.
     */
    private static final double MILLIS_PER_DAY = 24 * 60 * 60 * 1000d;

    private boolean changed;
    private String hidden;
    private String body;
    private Date startDate;
    private Date dueDate;
    private int priority;
    private int completion;
    private boolean enabledForProjectManager;
    private List<Resource> resources = new ArrayList<Resource>();

    /**
     * Both dates start at local midnight today, so a new task spans one day: the gap is 0, floor
     * gives 0, plus 1 makes 1.
     */
    public Task() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        startDate = day.getTime();
        dueDate = day.getTime();
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changedIn) {
        changed = changedIn;
    }

    public String getHidden() {
        return hidden;
    }

    public void setHidden(String hiddenIn) {
        hidden = hiddenIn;
        changed = true;
    }

    /**
     * @deprecated the body follows the cell's text; only the map keeps it in step.
     */
    @Deprecated
    public String getBody() {
        return body;
    }

    public void setBody(String bodyIn) {
        body = bodyIn;
        changed = true;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date date) {
        startDate = date;
        changed = true;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public void setDueDate(Date date) {
        dueDate = date;
        changed = true;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priorityIn) {
        priority = priorityIn;
        changed = true;
    }

    public boolean isEnabledForProjectManager() {
        return enabledForProjectManager;
    }

    public void setEnabledForProjectManager(boolean enabled) {
        enabledForProjectManager = enabled;
        changed = true;
    }

    public int getCompletion() {
        return completion;
    }

    public void setCompletion(int percent) {
        // A value outside 0 to 100 throws and leaves completion and changed as they were. A value
        // between the steps, such as 30, is accepted.
        if (percent < 0 || percent > 100) {
            throw new IllegalArgumentException("completion out of range: " + percent);
        }
        completion = percent;
        changed = true;
    }

    /**
     * @return the next completion step after the current one, 100 going back to 0.
     */
    public int getNextCompletion() {
        // Returns the first step above the current value: 0 gives 25, 30 gives 50 and 75 gives
        // 100. At 100 no step is higher, so it wraps to 0.
        for (int step : COMPLETION_STEPS) {
            if (step > completion) {
                return step;
            }
        }
        return 0;
    }

    /**
     * @return working length in days, the start and due days both counted.
     */
    public double calculateDuration() {
        if (startDate == null || dueDate == null) {
            return 0;
        }
        TimeZone zone = TimeZone.getDefault();
        // Adding each date's own zone offset measures the gap in local wall-clock time. Without
        // it, a daylight-saving change between the dates would take an hour off the gap, and floor
        // would then drop a whole day.
        long gap = (dueDate.getTime() + zone.getOffset(dueDate.getTime()))
                - (startDate.getTime() + zone.getOffset(startDate.getTime()));
        // Floor keeps whole days and 1 is added so both end days count. Start Monday 00:00 and due
        // Thursday 00:00 give 3 + 1 = 4, and a due time later on Thursday still gives 4. A due
        // date one day before the start gives -1 + 1 = 0.
        return Math.floor(gap / MILLIS_PER_DAY) + 1;
    }

    public List<Resource> getResources() {
        return resources;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        Task clone = (Task) super.clone();
        // Object's clone would share the resources list. A new list lets resources be added or
        // removed on either task alone, while the Resource objects in it stay shared.
        clone.resources = new ArrayList<Resource>(resources);
        return clone;
    }
}
