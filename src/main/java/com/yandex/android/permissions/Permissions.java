/*
 * String arrays of Android permission names, one array per group, plus checks that every name of a
 * group is present: either in a list of granted names given by the caller or, for contacts,
 * through the library's permission helper with a context.
 */
package com.yandex.android.permissions;

import android.Manifest;
import android.content.Context;

import java.util.Arrays;
import java.util.List;

import ru.yandex.aon.library.common.utils.PermissionUtils;

/**
 * The permission groups the caller-ID screens ask for.
 */
public final class Permissions {

    public static final String[] CONTACTS_PERMISSIONS = {Manifest.permission.READ_CONTACTS};

    public static final String[] PHONE_CALL_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG,
    };

    /**
     * Union of the two groups above, in the same order.
     */
    public static final String[] PHONE_CALL_CONTACTS_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.READ_CONTACTS,
    };

    private Permissions() {
    }

    /**
     * containsAll ignores order and duplicates in the list, and an empty list gives false because
     * the group is not empty.
     */
    public static boolean containsContactsPermission(List<String> granted) {
        return granted.containsAll(Arrays.asList(CONTACTS_PERMISSIONS));
    }

    /**
     * True when every phone-call permission is among the granted ones.
     */
    public static boolean hasPhoneCallPermission(List<String> granted) {
        return granted.containsAll(Arrays.asList(PHONE_CALL_PERMISSIONS));
    }

    public static boolean hasContactsPermission(Context context) {
        return PermissionUtils.hasAllPermissions(context, CONTACTS_PERMISSIONS);
    }
}
