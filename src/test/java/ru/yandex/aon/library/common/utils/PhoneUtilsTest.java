/*
 * Checks the order in which getCountryCode picks a country (the network's country, then the SIM's,
 * then the default locale's), that it returns the code upper-cased and that a CDMA phone skips the
 * network. Also checks that NumberParser.parseLong falls back to zero.
 */
package ru.yandex.aon.library.common.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PhoneUtilsTest {

    @Test
    public void countryCodeComesFromTheNetworkThenTheSimThenTheLocale() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager telephony =
                shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        // With both telephony values empty, only the locale is left. The default locale is
        // JVM-wide, so it is restored in finally.
        telephony.setNetworkCountryIso("");
        telephony.setSimCountryIso("");
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("en", "GB"));
        try {
            assertEquals("GB", PhoneUtils.getCountryCode(context));
        } finally {
            Locale.setDefault(locale);
        }

        telephony.setSimCountryIso("by");
        telephony.setNetworkCountryIso("ru");
        // The network's "ru" wins over the SIM's "by" and comes back upper-cased.
        assertEquals("RU", PhoneUtils.getCountryCode(context));

        // A CDMA phone does not trust the network country.
        telephony.setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        // On a CDMA phone the SIM's "by" is used instead, returned as "BY".
        assertEquals("BY", PhoneUtils.getCountryCode(context));
    }

    @Test
    public void numbersThatDoNotParseCountAsZero() {
        assertEquals(42L, NumberParser.parseLong("42"));
        // Text that is not a number and null both give 0, so a parsed zero cannot be told apart
        // from a failure.
        assertEquals(0L, NumberParser.parseLong("4a2"));
        assertEquals(0L, NumberParser.parseLong(null));
    }
}
