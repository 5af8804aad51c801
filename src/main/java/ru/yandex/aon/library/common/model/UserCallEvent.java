/*
 * Describes one phone-state change for a number: a PhoneNumber, a CallState and a guid string, all
 * required and final. The constructor rejects each null with IllegalArgumentException, checking
 * number, then state, then guid. Equality and hashing cover all three fields.
 */
package ru.yandex.aon.library.common.model;

/**
 * Information about current phone and state of some call
 */
public final class UserCallEvent {

    public enum CallState {
        RINGING,
        OFFHOOK,
        IDLE,
        ENDED,
        NONE
    }

    public final PhoneNumber number;
    public final CallState state;
    public final String guid;

    public UserCallEvent(PhoneNumber number, CallState state, String guid) {
        if (number == null) {
            throw new IllegalArgumentException("Null number");
        }
        this.number = number;
        if (state == null) {
            throw new IllegalArgumentException("Null state");
        }
        this.state = state;
        if (guid == null) {
            throw new IllegalArgumentException("Null guid");
        }
        this.guid = guid;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UserCallEvent other = (UserCallEvent) o;
        if (!number.equals(other.number)) {
            return false;
        }
        if (state != other.state) {
            return false;
        }
        return guid.equals(other.guid);
    }

    @Override
    public final int hashCode() {
        // Hashes in field order, number then state then guid, multiplying by 31 at each step; an
        // enum's hash is identity-based, so this value can differ between runs.
        return (number.hashCode() * 31 + state.hashCode()) * 31 + guid.hashCode();
    }

    @Override
    public final String toString() {
        return "UserCallEvent{number=" + number + ", state=" + state.name() + ", guid=" + guid + "}";
    }
}
