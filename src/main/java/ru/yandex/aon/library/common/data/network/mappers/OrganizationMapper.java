/*
 * Turns an organization's phone entries into phone models, one per entry and in the same order,
 * pairing each formatted number with its info text.
 */
package ru.yandex.aon.library.common.data.network.mappers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.yandex.aon.library.common.data.network.models.OrganizationResponse;
import ru.yandex.aon.library.common.data.network.models.PhoneResponse;
import ru.yandex.aon.library.common.model.PhoneModel;

public final class OrganizationMapper {

    public static List<PhoneModel> toPhoneList(OrganizationResponse organization) {
        List<PhoneResponse> phones = organization.phones;
        // An empty list gives the shared immutable empty list, while a non-empty one gives a new
        // ArrayList; phones must not be null, or isEmpty throws.
        if (phones.isEmpty()) {
            return Collections.emptyList();
        }

        List<PhoneModel> result = new ArrayList<>(phones.size());
        for (PhoneResponse phone : phones) {
            String number = phone.formatted;
            String description = phone.info;
            result.add(new PhoneModel(number, description));
        }

        return result;
    }
}
