/*
 * Checks how PhoneNumber formats, normalizes and encrypts a Russian number, that an invalid number
 * is kept as it was given, and that a UserCall keeps its number and date through a Parcel while
 * its builder refuses to build without a phone.
 */
package ru.yandex.aon.library.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.os.Parcel;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumberTest {

    @Test
    public void formatsAndNormalizesANumberAndKeepsAnInvalidOneAsItIs() {
        // A number written with a leading 8 is formatted in national style, and its normalized
        // form keeps the 8 as it was typed.
        PhoneNumber number = PhoneNumber.of("84951234567", "RU");
        assertEquals("8 (495) 123-45-67", number.getFormatted());
        assertEquals("84951234567", number.getNormalized());
        // A +7 input with spaces normalizes to the compact international form.
        assertEquals("+74951234567", PhoneNumber.of("+7 495 123 45 67", "RU").getNormalized());

        // "12" is too short to be a valid number, so both forms return the input unchanged.
        PhoneNumber invalid = PhoneNumber.of("12", "RU");
        assertEquals("12", invalid.getFormatted());
        assertEquals("12", invalid.getNormalized());

        String encrypted = number.getEncrypted();
        assertNotNull(encrypted);
        // assertSame shows that the encrypted string is computed once and the same object is
        // returned on later calls.
        assertSame(encrypted, number.getEncrypted());
    }

    @Test
    public void aCallSurvivesAParcelWithItsNumberAndDate() {
        UserCall.Builder builder = UserCall.missed().setDate(new Date(1_000L)).setDuration(5);
        builder.phone = PhoneNumber.of("84951234567", "RU");
        UserCall original = builder.build();

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(original, 0);
        // The Parcel must be rewound before reading; otherwise the read would start after the
        // written data.
        parcel.setDataPosition(0);
        // The class loader of UserCall is passed so that the Parcel can find its creator.
        UserCall copy = parcel.readParcelable(UserCall.class.getClassLoader());
        parcel.recycle();

        assertEquals(original, copy);
        assertEquals("8 (495) 123-45-67", copy.phone.getFormatted());
        assertEquals(1_000L, copy.getDate().getTime());
    }

    @Test(expected = IllegalStateException.class)
    public void aCallWithoutPhoneIsNotBuilt() {
        // No phone was set, so build throws IllegalStateException.
        UserCall.missed().build();
    }
}
