/*
 * Describes one JSON update payload that holds three lists: geo phone entries, ugc phone entries
 * and verdicts. Moshi binds these lists to public fields, and value equality and hashing cover all
 * three.
 */
package ru.yandex.aon.library.search.data.offline;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused"})
public class OfflineDeltaModel {
    @com.squareup.moshi.Json(name = "geo")
    public List<OfflinePhoneModel> geoList;

    @com.squareup.moshi.Json(name = "ugc")
    public List<OfflinePhoneModel> ugcList;

    @com.squareup.moshi.Json(name = "verdicts")
    public List<OfflineVerdictModel> verdictList;

    // Builds a Moshi adapter for this class from the Json annotations on its fields.
    public static JsonAdapter<OfflineDeltaModel> jsonAdapter(Moshi moshi) {
        return moshi.adapter(OfflineDeltaModel.class);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OfflineDeltaModel that = (OfflineDeltaModel) o;

        // Each list is compared null-safely: two nulls match, and a null never matches a list.
        // Non-null lists are equal only when their element classes' equals methods agree.
        if (geoList != null ? !geoList.equals(that.geoList) : that.geoList != null) return false;
        if (ugcList != null ? !ugcList.equals(that.ugcList) : that.ugcList != null) return false;
        return verdictList != null ? verdictList.equals(that.verdictList) : that.verdictList == null;
    }

    @Override
    public int hashCode() {
        // Combines the three list hashes with factor 31, counting a null list as 0, which keeps
        // hashCode consistent with equals.
        int result = geoList != null ? geoList.hashCode() : 0;
        result = 31 * result + (ugcList != null ? ugcList.hashCode() : 0);
        result = 31 * result + (verdictList != null ? verdictList.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "OfflineDeltaModel{" +
            "geoList=" + geoList +
            ", ugcList=" + ugcList +
            ", verdictList=" + verdictList +
            '}';
    }
}
