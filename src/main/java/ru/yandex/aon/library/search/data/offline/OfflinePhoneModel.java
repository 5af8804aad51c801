/*
 * Maps one JSON phone entry, made of a numeric phone hash and its data string, with value equality
 * over both fields.
 */
package ru.yandex.aon.library.search.data.offline;

@SuppressWarnings("unused")
public final class OfflinePhoneModel {
    @com.squareup.moshi.Json(name = "PhoneHash")
    public Long phoneHash;

    @com.squareup.moshi.Json(name = "Data")
    public String data;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OfflinePhoneModel that = (OfflinePhoneModel) o;

        // phoneHash is dereferenced here and in hashCode, so both methods expect it to be
        // non-null; data may be null.
        if (!phoneHash.equals(that.phoneHash)) return false;
        return data != null ? data.equals(that.data) : that.data == null;
    }

    @Override
    public int hashCode() {
        int result = phoneHash.hashCode();
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // The hash is printed under the label "number".
        return "OfflinePhoneModel{" +
            "number=" + phoneHash +
            ", data=" + data +
            '}';
    }
}
