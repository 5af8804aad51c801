/*
 * List row for one call, with the UserCall it shows and optional looked-up info. It is Parcelable,
 * so it can be written to a Parcel and rebuilt from one. It is built through Builder, and withInfo
 * copies it with new info. isSameItem matches rows by call id, and isContentSame compares the full
 * content, so a row whose info changes counts as the same row with new content.
 */
package ru.yandex.aon.library.search.calls.item;

import android.os.Parcel;
import android.os.Parcelable;

import ru.yandex.aon.library.common.model.UserCall;
import ru.yandex.aon.library.search.info.InfoModel;

public final class CallItem implements Parcelable, Item {

    /**
     * Reads call and then info, the same order writeToParcel writes them; changing one order
     * without the other mixes up the fields.
     */
    public static final Creator<CallItem> CREATOR = new Creator<CallItem>() {
        @Override
        public CallItem createFromParcel(final Parcel source) {
            return new CallItem(
                    source.<UserCall>readParcelable(UserCall.class.getClassLoader()),
                    source.<InfoModel>readParcelable(InfoModel.class.getClassLoader())
            );
        }

        @Override
        public CallItem[] newArray(final int size) {
            return new CallItem[size];
        }
    };

    public final UserCall call;

    // may be null
    public final InfoModel info;

    /**
     * Package-private, so outside code must go through builder() or withInfo; a null call is
     * rejected, while a null info is allowed.
     */
    CallItem(final UserCall call, final InfoModel info) {
        if (call == null) {
            throw new IllegalArgumentException("Null call");
        }
        this.call = call;
        this.info = info;
    }

    public static CallItem.Builder builder() {
        return new CallItem.Builder();
    }

    /**
     * Copies both fields into a fresh Builder and swaps only info, so this item stays unchanged;
     * passing null gives a copy with no info.
     */
    public CallItem withInfo(final InfoModel info) {
        final CallItem.Builder builder = new CallItem.Builder(this);
        builder.info = info;
        return builder.build();
    }

    @Override
    public boolean isSameItem(final Item other) {
        // Items of different classes never count as the same row.
        if (getClass() != other.getClass()) {
            return false;
        }

        final CallItem otherItem = (CallItem) other;
        // Compares only call ids, so two items for call id 7 match here even when their info
        // differs.
        return call.id == otherItem.call.id;
    }

    @Override
    public boolean isContentSame(final Item other) {
        // Content equality also covers info, so filling in info shows up as a content change.
        return equals(other);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final CallItem that = (CallItem) o;
        if (!call.equals(that.call)) {
            return false;
        }
        return info != null ? info.equals(that.info) : that.info == null;
    }

    @Override
    public int hashCode() {
        // For example, a call hash of 3 with null info gives 93.
        return call.hashCode() * 31 + (info != null ? info.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "CallItem{"
                + "call=" + call
                + ", info=" + info
                + "}";
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Write order has to match the read order in CREATOR.
        dest.writeParcelable(call, flags);
        dest.writeParcelable(info, flags);
    }

    public static final class Builder {

        public UserCall call;

        public InfoModel info;

        Builder() {
        }

        Builder(final CallItem item) {
            call = item.call;
            info = item.info;
        }

        /**
         * Only call is required: missing names are collected into the message, such as "Missing
         * required properties: call", and info may stay null.
         */
        public CallItem build() {
            String missing = "";
            if (call == null) {
                missing = missing + " call";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new CallItem(call, info);
        }
    }
}
