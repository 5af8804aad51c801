/*
 * Models one call-log entry: an id, a PhoneNumber, optional country code and name, a CallType, a
 * duration, a date and the ids of the calls grouped with it. Instances are built through Builder,
 * which checks required fields and passes its own Date copy to the private constructor. That
 * constructor fills in a one-element group when none is given. A Parcel round trip goes through
 * writeToParcel and the Parcel constructor, which must read fields in exactly the order they are
 * written. The display label is cached lazily and kept out of equals, hashCode and parceling.
 */
package ru.yandex.aon.library.common.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import ru.yandex.aon.library.common.utils.DateFormatter;

public class UserCall implements Parcelable {

    public static final Creator<UserCall> CREATOR = new Creator<UserCall>() {
        @Override
        public UserCall createFromParcel(Parcel in) {
            return new UserCall(in);
        }

        @Override
        public UserCall[] newArray(int size) {
            return new UserCall[size];
        }
    };

    /**
     * Cached from the date on the first getLabel call; it is never parceled, so a copy formats it
     * anew.
     */
    private String label;
    public final long id;
    public final PhoneNumber phone;
    final String countryIso;
    final String name;
    public final CallType type;
    public final long duration;
    private final Date date;
    public final List<Long> group;

    private UserCall(long id, PhoneNumber phone, String countryIso, String name, CallType type, long duration,
                     Date date, List<Long> group) {
        this.id = id;
        if (phone == null) {
            throw new IllegalArgumentException("Null phone");
        }
        this.phone = phone;
        this.countryIso = countryIso;
        this.name = name;
        this.type = type;
        this.duration = duration;
        if (date == null) {
            throw new IllegalArgumentException("Null date");
        }
        this.date = date;
        // A call without a group forms a group of its own
        this.group = group == null ? Collections.singletonList(Long.valueOf(id)) : group;
    }

    /**
     * Mirrors writeToParcel field for field; reordering either side breaks reading.
     */
    protected UserCall(Parcel in) {
        id = in.readLong();
        phone = (PhoneNumber) in.readParcelable(PhoneNumber.class.getClassLoader());
        countryIso = in.readInt() == 0 ? in.readString() : null;
        name = in.readInt() == 0 ? in.readString() : null;
        int typeIndex = in.readInt();
        // -1 is the marker writeToParcel uses for a null type; any other value is an ordinal, so 2
        // gives MISSED.
        type = typeIndex != -1 ? CallType.values()[typeIndex] : null;
        duration = in.readLong();
        date = (Date) in.readSerializable();
        group = in.readArrayList(Long.class.getClassLoader());
    }

    public static Builder toBuilder(UserCall userCall) {
        return new Builder(userCall);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Presets id 0, MISSED, zero duration and the current time; the caller still has to set phone
     * before build, or build throws.
     */
    public static Builder missed() {
        Builder builder = new Builder();
        builder.id = 0L;
        builder.type = CallType.MISSED;
        return builder.setDuration(0L)
                .setDate(new Date());
    }

    public final String getLabel(Context context) {
        // The first context passed decides the cached text; later calls with another context get
        // the same string.
        if (label == null) {
            label = DateFormatter.formatDateTime(context, date);
        }
        return label;
    }

    public final Date getDate() {
        // Returns a copy, so callers cannot change the stored date.
        return new Date(date.getTime());
    }

    public enum CallType {
        INCOMING,
        OUTGOING,
        MISSED,
        REJECTED,
        BLOCKED
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UserCall other = (UserCall) o;
        if (id != other.id) {
            return false;
        }
        if (type != other.type) {
            return false;
        }
        if (duration != other.duration) {
            return false;
        }
        if (!phone.equals(other.phone)) {
            return false;
        }
        if (countryIso != null ? !countryIso.equals(other.countryIso) : other.countryIso != null) {
            return false;
        }
        if (name != null ? !name.equals(other.name) : other.name != null) {
            return false;
        }
        if (!date.equals(other.date)) {
            return false;
        }
        return group.equals(other.group);
    }

    @Override
    public int hashCode() {
        // A 31-multiplier fold over every field except label; each long is folded to an int by XOR
        // of its high and low halves.
        int result = ((int) (id ^ (id >>> 32)) * 31 + phone.hashCode()) * 31;
        result = (result + (countryIso != null ? countryIso.hashCode() : 0)) * 31;
        result = (result + (name != null ? name.hashCode() : 0)) * 31;
        result = (result + (type != null ? type.hashCode() : 0)) * 31;
        return ((result + (int) (duration ^ (duration >>> 32))) * 31 + date.hashCode()) * 31 + group.hashCode();
    }

    @Override
    public String toString() {
        return "UserCall{id=" + id + ", phone=" + phone + ", countryIso=" + countryIso + ", name=" + name
                + ", type=" + type + ", duration=" + duration + ", date=" + date + ", group=" + group + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeParcelable(phone, flags);
        // 1 marks a missing string, 0 a present one
        if (countryIso == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(countryIso);
        }
        if (name == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(name);
        }
        // Writes the ordinal, so the Parcel constructor depends on CallType keeping its constant
        // order; -1 stands for null.
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeLong(duration);
        // Date is Serializable, so it goes through writeSerializable, and getDate hands over a
        // copy.
        dest.writeSerializable(getDate());
        dest.writeList(group);
    }

    public static final class Builder {

        /**
         * Boxed, so build can tell an unset id or duration from zero.
         */
        public Long id;

        public PhoneNumber phone;

        public String countryIso;

        private String name;

        public CallType type;

        private Long duration;

        private Date date;

        public List<Long> group;

        /**
         * Package-private; outside code gets builders through builder, missed or toBuilder.
         */
        Builder() {
        }

        /**
         * The date is copied through getDate(). The group list is shared with the source call, not
         * copied.
         */
        Builder(UserCall userCall) {
            id = userCall.id;
            phone = userCall.phone;
            countryIso = userCall.countryIso;
            name = userCall.name;
            type = userCall.type;
            duration = userCall.duration;
            date = userCall.getDate();
            group = userCall.group;
        }

        public final Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        /**
         * Copies the date, so later changes to the caller's Date do not reach the built call; a
         * null date throws NullPointerException here.
         */
        public final Builder setDate(Date date) {
            this.date = new Date(date.getTime());
            return this;
        }

        public final UserCall build() {
            // Collects the name of every missing required field before failing; for example, an
            // unset id and type give "Missing required properties: id type".
            String missing = "";
            if (id == null) {
                missing = missing + " id";
            }
            if (phone == null) {
                missing = missing + " phone";
            }
            if (type == null) {
                missing = missing + " type";
            }
            if (duration == null) {
                missing = missing + " duration";
            }
            if (date == null) {
                missing = missing + " date";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // countryIso, name and group are optional and pass through unchecked.
            return new UserCall(id.longValue(), phone, countryIso, name, type, duration.longValue(), date, group);
        }
    }
}
