/*
 * Maps one JSON verdict with name, data and polarity strings, using value equality over all three
 * fields.
 */
package ru.yandex.aon.library.search.data.offline;

public final class OfflineVerdictModel {
    @com.squareup.moshi.Json(name = "VerdictName")
    public String verdictName;

    @com.squareup.moshi.Json(name = "Data")
    public String data;

    @com.squareup.moshi.Json(name = "Polarity")
    public String polarity;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OfflineVerdictModel that = (OfflineVerdictModel) o;

        // verdictName is dereferenced here and in hashCode, so both methods expect it to be
        // non-null; data and polarity are compared null-safely.
        if (!verdictName.equals(that.verdictName)) return false;
        if (data != null ? !data.equals(that.data) : that.data != null) return false;
        return polarity != null ? polarity.equals(that.polarity) : that.polarity == null;
    }

    @Override
    public int hashCode() {
        // Folds data and polarity into the name hash with factor 31, counting nulls as 0.
        int result = verdictName.hashCode();
        result = 31 * result + (data != null ? data.hashCode() : 0);
        result = 31 * result + (polarity != null ? polarity.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints verdictName under the label "name".
        return "OfflineVerdictModel{" +
            "name=" + verdictName +
            ", data=" + data +
            ", polarity=" + polarity +
            '}';
    }
}
