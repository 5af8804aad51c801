/*
 * Holds the three checksums geo, ugc and verdicts, read from JSON through a Moshi adapter
 * generated for this class, with value equality over all three.
 */
package ru.yandex.aon.library.common.data.network.models;

import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class OfflineChecksumResponse {

    public final long geo;
    public final long ugc;
    public final long verdicts;

    public OfflineChecksumResponse(long geo, long ugc, long verdicts) {
        this.geo = geo;
        this.ugc = ugc;
        this.verdicts = verdicts;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OfflineChecksumResponse)) {
            return false;
        }
        OfflineChecksumResponse response = (OfflineChecksumResponse) o;
        return geo == response.geo
                && ugc == response.ugc
                && verdicts == response.verdicts;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with the usual multiplier 31, so objects that
        // equals finds equal, by matching all three longs, always get the same hash.
        int result = Long.hashCode(geo);
        result = 31 * result + Long.hashCode(ugc);
        result = 31 * result + Long.hashCode(verdicts);
        return result;
    }

    @Override
    public String toString() {
        return "OfflineChecksumResponse(" +
                "geo=" + geo +
                ", ugc=" + ugc +
                ", verdicts=" + verdicts +
                ")";
    }
}
