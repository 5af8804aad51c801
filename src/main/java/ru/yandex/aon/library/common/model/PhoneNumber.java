/*
 * Wraps a raw phone number and an ISO country code, both required, and derives three forms lazily.
 * The formatted form comes from PhoneUtils with the country code, the normalized form from
 * PhoneUtils, and the third is an RSA-encrypted, Base64 form of the normalized number. Each
 * derived form is cached in a mutable field on first use. equals, hashCode and parceling use only
 * raw and the country code, so a parceled copy recomputes its caches. The Parcelable CREATOR reads
 * the two strings back in the order writeToParcel writes them.
 */
package ru.yandex.aon.library.common.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import ru.yandex.aon.library.common.utils.PhoneUtils;

public class PhoneNumber implements Parcelable {
    public static final Creator<PhoneNumber> CREATOR = new Creator<PhoneNumber>() {
        @Override
        public PhoneNumber createFromParcel(Parcel in) {
            // Goes through of, so a parcel that yields a null string throws
            // IllegalArgumentException.
            return PhoneNumber.of(in.readString(), in.readString());
        }

        @Override
        public PhoneNumber[] newArray(int size) {
            return new PhoneNumber[size];
        }
    };

    private String formatted;

    private String normalized;

    private String encrypted;

    public final String raw;

    private final String isoCountryCode;

    private PhoneNumber(String raw, String isoCountryCode) {
        if (raw == null) {
            throw new IllegalArgumentException("Null number");
        }
        this.raw = raw;
        if (isoCountryCode == null) {
            throw new IllegalArgumentException("Null isoCountryCode");
        }
        this.isoCountryCode = isoCountryCode;
    }

    public static PhoneNumber of(String raw, String isoCountryCode) {
        return new PhoneNumber(raw, isoCountryCode);
    }

    public final String getFormatted() {
        // TextUtils.isEmpty treats null and empty alike, so an empty result is not kept as a cache
        // and is recomputed on every call.
        if (TextUtils.isEmpty(formatted)) {
            formatted = PhoneUtils.formatNumber(raw, isoCountryCode);
        }
        return formatted;
    }

    public final String getNormalized() {
        if (TextUtils.isEmpty(normalized)) {
            this.normalized = PhoneUtils.normalizeNumber(raw);
        }
        return normalized;
    }

    public final String getEncrypted() {
        if (TextUtils.isEmpty(encrypted)) {
            try {
                String normalized = getNormalized();
                // OAEP padding is randomized, so each computation gives a different ciphertext;
                // the cache keeps the value stable for the life of this object.
                Cipher cipher = Cipher.getInstance("RSA/NONE/OAEPWithSHA1AndMGF1Padding");

                // The embedded Base64 text is parsed below as an X.509-encoded RSA public key.
                byte[] publicKey = Base64.decode("MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEA0vVa+ftkQO4zlO6MWH2BRXQRKHIp9pZ6QQOJZNemt5inHYtY+bbGpbuuzdOf9k0Qry2Jly92Inw6JOUoUC/dpYnK1B9a6fDunTNwzMFDpgChytURRupfAea512bOoskPY/PO4K0csvLSyKkWdQGUs625H1a35n3/BADtfTPmeWlXFcTtfEMH43gBYk/vC+2RrACd+KpQQK0AXNaSFwGCltaLH61vDg6fdgBbfPMqm2epXZ2vXSeG1g8UGbOAGC0ImG1Z15/rXiQRbSElf9Cepf8kN+wx/IQ49dMjT5hRAWbq+4ejtVlOPcu72a9G0dBPDJMwKWI6wSPSOysZRfGDea3qkE8Bu7tRptfE1Q6AhmzB3QOKyKnSfrCHk5ZTdq0KikkyzO28A71hO2mJpM+qNmv7WVpkaG/HVSz8pbeVm7YMfhkYukKnpEHguFsUYy2OCbFhCMoFu9zKuFC2QiJ0HLD/mpIymEFPT6uHcAI2vKg6wlnNqNILEgzM1OmJcvCc3LQLoZrb0KgfDsuUZ1/rmhc5pRF4o+6DtkDLt/kJYXGL7KQ3iu2v+5mK9rx50dTNIblyW2UajWOTejlM/iQ9UZVka0iucL7+5WsW8wrCnWbs4K5g6vFNt25fuuG/kwpQmlTgxeBCCFWe9SElzLKof5bNDgk+tFhWHemxkNooXpUCAwEAAQ==",
                        Base64.DEFAULT);
                X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKey);

                KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                PublicKey key = keyFactory.generatePublic(keySpec);
                cipher.init(Cipher.ENCRYPT_MODE, key);
                // This local byte array shadows the field, hence this.encrypted on the next line.
                byte[] encrypted = cipher.doFinal(normalized.getBytes(StandardCharsets.UTF_8));
                this.encrypted = Base64.encodeToString(encrypted, Base64.DEFAULT);
            } catch (Exception e) {
                this.encrypted = null;
            }
        }
        return encrypted;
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
        PhoneNumber other = (PhoneNumber) o;
        if (!raw.equals(other.raw)) {
            return false;
        }
        return isoCountryCode.equals(other.isoCountryCode);
    }

    @Override
    public int hashCode() {
        return raw.hashCode() * 31 + isoCountryCode.hashCode();
    }

    @Override
    public String toString() {
        // Leaves out the encrypted form and shows the cached forms only once they are computed,
        // null before that.
        return "PhoneNumber{raw=" + raw + ", isoCountryCode=" + isoCountryCode + ", formatted=" + formatted
                + ", normalized=" + normalized + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(raw);
        dest.writeString(isoCountryCode);
    }
}
