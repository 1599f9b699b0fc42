/*
 * Value object that pairs an event id with one of its state ids and that state's display text, and
 * compares and hashes on all three fields.
 */
package com.symelin.simulatormanager.gui.model;

public class EventState {
    private int eventId;
    private int eventStateId;
    private String displayString;
    private transient int hash;

    public EventState(int eventId, int stateId, String stateString) {
        this.eventId = eventId;
        this.eventStateId = stateId;
        this.displayString = stateString;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int argEventId) {
        this.eventId = argEventId;
    }

    public int getEventStateId() {
        return eventStateId;
    }

    public void setEventStateId(int argEventStateId) {
        this.eventStateId = argEventStateId;
    }

    public String getDisplayString() {
        return displayString;
    }

    public void setDisplayString(String argDisplayString) {
        this.displayString = argDisplayString;
    }

    @Override
    public int hashCode() {
        // The hash is computed on the first call and cached, with zero meaning not yet computed,
        // so a hash that works out to zero is computed again on every call. For eventId 1 and
        // stateId 2 the result is 862544 plus the display string's hash.
        if (0 == hash) {
            int result = 17;
            result = result * 37 + eventId;
            result = result * 37 + eventStateId;
            result = result * 37 + displayString.hashCode();
            hash = result;
        }

        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof EventState)) {
            return false;
        }
        EventState es = (EventState) obj;
        // Both displayString values must be non-null, here and in hashCode, or a
        // NullPointerException is thrown.
        return es.eventId == this.eventId && es.eventStateId == this.eventStateId && es.displayString.equals(this.displayString);
    }
}
