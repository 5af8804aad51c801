/*
 * Finds the user's country code and normalises or formats phone numbers, choosing platform calls
 * by API level. formatNumber relies on formatToE164, which relies on normalizeNumber, and before
 * API 21 normalizeNumber falls back to normalizeDigits.
 */
package ru.yandex.aon.library.common.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public final class PhoneUtils {

    public static String getCountryCode(Context context) {
        String countryCode = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (tm != null) {
            // On CDMA phones the network country is skipped. The SIM country and then the locale's
            // country fill in whatever is still empty, and the result is upper-cased, so "ru"
            // becomes "RU".
            if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                countryCode = tm.getNetworkCountryIso();
            }

            if (TextUtils.isEmpty(countryCode)) {
                countryCode = tm.getSimCountryIso();
            }
        }

        if (TextUtils.isEmpty(countryCode)) {
            countryCode = LocaleUtils.getLocale().getCountry();
        }

        return nonNull(countryCode).toUpperCase(Locale.ENGLISH);
    }

    public static String normalizeNumber(String number) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return PhoneNumberUtils.normalizeNumber(number);
        } else {
            return normalizeDigits(number);
        }
    }

    public static String formatNumber(String number, String countryCode) {
        try {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    ? PhoneNumberUtils.formatNumber(number, formatToE164(number, countryCode),
                    countryCode)
                    : PhoneNumberUtils.formatNumber(number, countryCode);
        } catch (RuntimeException ignored) {
            // If formatting throws, the number comes back exactly as it was given.
            return number;
        }
    }

    private static String normalizeDigits(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return "";
        }

        final StringBuilder normalizedText = new StringBuilder();
        final char[] chars = phoneNumber.toCharArray();

        //noinspection ForLoopReplaceableByForEach
        for (int i = 0, length = chars.length; i < length; i++) {
            final char ch = chars[i];
            final int digit = Character.digit(ch, 10);
            if (digit != -1) {
                normalizedText.append(digit);
            } else if (normalizedText.length() == 0 && ch == '+') {
                normalizedText.append(ch);
            } else if ('a' <= ch && ch <= 'z' || 'A' <= ch && ch <= 'Z') {
                return normalizeNumber(PhoneNumberUtils.convertKeypadLettersToDigits(phoneNumber));
            }
        }
        return normalizedText.toString();
    }

    private static String nonNull(String countryCode) {
        return countryCode != null ? countryCode : "";
    }

    private static String formatToE164(String number, String countryCode) {
        String normalized = normalizeNumber(number);
        try {
            number = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    ? PhoneNumberUtils.formatNumberToE164(number, countryCode)
                    : normalized;
        } catch (RuntimeException ignored) {
            number = normalized;
        }
        // An empty or null E.164 result, or an exception, falls back to the normalised digits.
        return TextUtils.isEmpty(number) ? normalized : number;
    }
}
