/*
 * Answers number lookups from the device contacts. Every method goes through queryContact, which
 * looks up the raw number through the PhoneLookup filter URI. hasInfo turns the result into a
 * three-state flag, and limit uses that flag to pick numbers that still need outside info. getInfo
 * builds a CONTACT model from the display name, or falls back to an UNKNOWN one.
 */
package ru.yandex.aon.library.search.cache;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.search.calls.CallsUtils;
import ru.yandex.aon.library.search.api.InfoProvider;
import ru.yandex.aon.library.search.info.InfoModel;

public final class ContactsDataSource implements InfoProvider {

    private static final String[] CONTACT_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone._ID,
            ContactsContract.PhoneLookup.NUMBER,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
    };

    private final ContentResolver resolver;
    private final CallsUtils mapper;

    public ContactsDataSource(ContentResolver resolver, CallsUtils mapper) {
        this.resolver = resolver;
        this.mapper = mapper;
    }

    private static Uri buildLookupUri(String fullPhoneNumber) {
        Uri lookupUri = ContactsContract.PhoneLookup.CONTENT_FILTER_URI;
        return Uri.withAppendedPath(lookupUri, Uri.encode(fullPhoneNumber));
    }

    private Cursor queryContact(PhoneNumber phoneNumber) {
        // With no raw number there is nothing to look up, and hasInfo then treats the number as
        // not in the contacts.
        if (TextUtils.isEmpty(phoneNumber.raw)) {
            return null;
        }

        Uri lookupUri = buildLookupUri(phoneNumber.raw);
        return resolver.query(lookupUri, CONTACT_PROJECTION, null, null, null);
    }

    /**
     * Returns true when the number is not found in the contacts, null when contacts can't be read.
     */
    @Override
    public Boolean hasInfo(PhoneNumber phoneNumber) {
        Cursor cursor = null;
        try {
            cursor = queryContact(phoneNumber);
            // One row is enough, since only whether any match exists matters.
            return cursor == null || !cursor.moveToNext();
        } catch (SecurityException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public List<PhoneNumber> limit(List<PhoneNumber> numbers, int size) {
        List<PhoneNumber> result = new ArrayList<>();
        for (PhoneNumber phoneNumber : numbers) {
            Boolean hasInfo = hasInfo(phoneNumber);
            // Keeps numbers absent from the contacts and those whose status could not be read, and
            // skips contacts. The loop stops once size numbers are kept, and with size 0 or less
            // it stops after the first one. Example: size 2 over contact, X, unreadable, Y gives X
            // and the unreadable number.
            if (hasInfo == null || hasInfo) {
                result.add(phoneNumber);

                if (result.size() >= size) {
                    break;
                }
            }
        }

        return result;
    }

    @Override
    public InfoModel getInfo(PhoneNumber phoneNumber) {
        Cursor cursor = null;
        try {
            cursor = queryContact(phoneNumber);
            if (cursor != null && cursor.moveToNext()) {
                String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                // A contact with an empty display name is titled with the formatted number
                // instead.
                String title = TextUtils.isEmpty(contactName) ? phoneNumber.getFormatted() : contactName;
                InfoModel.Builder builder = InfoModel.newBuilder();
                builder.phoneNumber = phoneNumber;
                builder.title = title;
                builder.type = InfoModel.Type.CONTACT;
                return builder.build();
            }
        } catch (SecurityException ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Reached on no match, an empty raw number or a SecurityException; such a model is marked
        // as not needing feedback.
        InfoModel.Builder builder = InfoModel.newBuilder();
        builder.phoneNumber = phoneNumber;
        builder.type = InfoModel.Type.UNKNOWN;
        return builder.setNeedFeedback(false).build();
    }
}
