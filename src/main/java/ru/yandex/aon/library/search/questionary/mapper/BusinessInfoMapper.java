/*
 * Turns a search InfoResponse into an InfoModel for one phone number. A single InfoModel.Builder
 * is first loaded with the phone, the feedback flag, an optional question dialog and serialized
 * qdata. The first geo organization, if there is one, then fills title, description, photo and
 * type ORGANIZATION. Failing that, a non-empty UGC description sets the title and possibly a SPAM
 * or UGC type; failing both, the model is built with type UNKNOWN. Missing required organization
 * fields raise IllegalStateException.
 */
package ru.yandex.aon.library.search.questionary.mapper;

import android.text.TextUtils;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.util.List;
import java.util.Map;

import ru.yandex.aon.library.common.data.network.mappers.OrganizationMapper;
import ru.yandex.aon.library.common.data.network.models.GeoResponse;
import ru.yandex.aon.library.common.data.network.models.InfoResponse;
import ru.yandex.aon.library.common.data.network.models.OrganizationResponse;
import ru.yandex.aon.library.common.data.network.models.ResultResponse;
import ru.yandex.aon.library.common.data.network.models.UgcResponse;
import ru.yandex.aon.library.common.model.BusinessModel;
import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.search.dialog.Dialog;
import ru.yandex.aon.library.search.dialog.BinaryQuestionDialog;
import ru.yandex.aon.library.search.dialog.Questionary;
import ru.yandex.aon.library.search.info.InfoModel;

public final class BusinessInfoMapper {

    public final String requestKey;

    private final JsonAdapter<Map<String, Map<String, String>>> mapAdapter;

    private final OrganizationMapper client;

    public BusinessInfoMapper(String requestKey, OrganizationMapper client, Moshi moshi) {
        this.requestKey = requestKey;
        this.client = client;
        // Adapter for a string-keyed map of maps, used only to serialize qdata into a JSON string.
        this.mapAdapter = moshi.adapter(Types.newParameterizedType(Map.class, String.class, Map.class));
    }

    public final InfoModel toSearchResult(
        InfoResponse infoResponse,
        PhoneNumber phoneNumber,
        boolean qdataNeeded
    ) {
        // infoResponse and its result must be non-null, because fields of both are read without
        // checks.
        ResultResponse result = infoResponse.result;

        GeoResponse geoResponse = result.geo;
        UgcResponse ugc = result.ugc;

        BinaryQuestionDialog questionDialog = null;
        // The question dialog is set only when requested and present, and only if the start dialog
        // is a BinaryQuestionDialog. Otherwise it stays null.
        if (qdataNeeded && result.questionary != null) {
            Questionary questionary = QuestionaryMapperKt.toQuestionary(result.questionary);
            Dialog dialog = questionary.getAllDialogs().get(questionary.getStartDialogId());
            if (dialog instanceof BinaryQuestionDialog) {
                questionDialog = (BinaryQuestionDialog) dialog;
            }
        }

        // A missing needFeedback is treated as false.
        boolean isNeedFeedback = result.needFeedback == null ? false : result.needFeedback;
        InfoModel.Builder infoBuilder = InfoModel.newBuilder();
        infoBuilder.phoneNumber = phoneNumber;
        infoBuilder.type = InfoModel.Type.UNKNOWN;
        infoBuilder = infoBuilder.setNeedFeedback(isNeedFeedback);
        infoBuilder.questionDialog = questionDialog;
        // qdata is serialized to a JSON string regardless of the qdataNeeded flag.
        infoBuilder.qdata = mapAdapter.toJson(result.qdata);

        InfoModel answer = null;

        if (geoResponse != null && geoResponse.results != null && !geoResponse.results.isEmpty()) {
            List<OrganizationResponse> organizationResponseList = geoResponse.results;

            // Only the first organization is used; with three results, the other two are ignored.
            OrganizationResponse organizationResponse = organizationResponseList.get(0);

            BusinessModel.Builder organizationBuilder =
                new BusinessModel.Builder().ratingCount(0);

            organizationBuilder.businessId = organizationResponse.organizationId;

            // With no categories, the description is the address, or "" if the address is null or
            // empty. Otherwise the category names are joined, so Cafe and Bar give "Cafe, Bar".
            if (organizationResponse.categories == null || organizationResponse.categories.isEmpty()) {
                organizationBuilder.description = TextUtils.isEmpty(organizationResponse.address) ? "" :
                    organizationResponse.address;
            } else {
                StringBuilder descriptionBuilder = new StringBuilder();
                descriptionBuilder.append(organizationResponse.categories.get(0).name);
                for (int i = 1; i < organizationResponse.categories.size(); i++) {
                    descriptionBuilder.append(", ").append(organizationResponse.categories.get(i).name);
                }

                organizationBuilder.description = descriptionBuilder.toString();
            }
            organizationBuilder.name = organizationResponse.name;
            // A missing rating block or count gives a count of 0. A missing score leaves
            // ratingScore null, which the check below allows.
            organizationBuilder = organizationBuilder
                .ratingCount(organizationResponse.businessRating == null || organizationResponse.businessRating.ratings == null ?
                    0 : organizationResponse.businessRating.ratings);
            organizationBuilder.ratingScore = organizationResponse.businessRating == null || organizationResponse.businessRating.score == null ?
                null : organizationResponse.businessRating.score;
            organizationBuilder.phones = OrganizationMapper.toPhoneList(organizationResponse);
            // When photos is present, its photo must be non-null for the template to be read.
            organizationBuilder.photoTemplate = organizationResponse.photos == null ? null :
                organizationResponse.photos.photo.urlTemplate;

            // every required property has to be set before the model is created
            String missing = "";
            if (organizationBuilder.name == null) {
                missing += " name";
            }
            if (organizationBuilder.description == null) {
                missing += " description";
            }
            if (organizationBuilder.ratingCount == null) {
                missing += " ratingCount";
            }
            if (organizationBuilder.phones == null) {
                missing += " phones";
            }
            if (organizationBuilder.businessId == null) {
                missing += " businessId";
            }
            // Every null field is listed in one message, such as "Missing required properties:
            // name businessId", and the exception propagates to the caller.
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }

            BusinessModel organization = new BusinessModel(organizationBuilder.name, organizationBuilder.description,
                organizationBuilder.ratingScore, organizationBuilder.ratingCount, organizationBuilder.businessId,
                organizationBuilder.photoTemplate, organizationBuilder.phones);

            // The organization reaches InfoModel only through these four fields, so rating and
            // phones are validated but not copied into the info builder.
            infoBuilder.title = organization.name;
            infoBuilder.description = organization.description;
            infoBuilder.type = InfoModel.Type.ORGANIZATION;
            infoBuilder.photoTemplate = organization.photoTemplate;

            answer = infoBuilder.build();
        }

        // UGC is consulted only when no organization was built. The title still becomes the
        // description, and a polarity other than negative or positive keeps type UNKNOWN.
        if (answer == null && ugc != null && !TextUtils.isEmpty(ugc.description)) {
            infoBuilder.title = ugc.description;
            if ("negative".equals(ugc.polarity)) {
                infoBuilder.type = InfoModel.Type.SPAM;
            } else if ("positive".equals(ugc.polarity)) {
                infoBuilder.type = InfoModel.Type.UGC;
            }
            answer = infoBuilder.build();
        }

        // With neither source, the model carries only the base fields set above and type UNKNOWN.
        return answer == null ? infoBuilder.build() : answer;
    }
}
