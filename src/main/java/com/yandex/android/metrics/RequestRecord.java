package com.yandex.android.metrics;

import android.os.Parcel;
import android.os.Parcelable;

import com.yandex.android.websearch.net.logging.HistogramType;

import java.util.Arrays;

/**
 * One histogram of the traffic log, handed from NetLogCollector to TrafficChartRegistryService in an
 * intent and reported as a TrafficChartEvent: query is the histogram's key, type its bucket bounds
 * and ids its counts, both as text.
 */
public final class RequestRecord implements Parcelable {
    public static final Creator<RequestRecord> CREATOR = new Creator<RequestRecord>() {
        @Override
        public RequestRecord createFromParcel(Parcel in) {
            return new RequestRecord(in.readLong(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public RequestRecord[] newArray(int size) {
            return new RequestRecord[size];
        }
    };

    public final long timestamp;
    public final String query;
    public final String type;
    public final String ids;

    public RequestRecord(long timestamp, String id, HistogramType type, int[] counts) {
        this(timestamp, id, Arrays.toString(type.bounds), Arrays.toString(counts));
    }

    private RequestRecord(long timestamp, String query, String type, String ids) {
        this.timestamp = timestamp;
        this.query = query;
        this.type = type;
        this.ids = ids;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        dest.writeString(query);
        dest.writeString(type);
        dest.writeString(ids);
    }
}
