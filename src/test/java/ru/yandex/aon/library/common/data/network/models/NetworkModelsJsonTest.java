/*
 * Checks that the network models map to and from the server's JSON through the shared Moshi
 * instance. Values land in the expected Java fields, including keys renamed on the wire such as
 * phonenum, Photos and download_link. Writing gives the expected keys and leaves out null values.
 * A missing or null required value fails with a JsonDataException that names the property. The
 * roundTrip helper makes each model's adapter and its equals agree in both directions.
 */
package ru.yandex.aon.library.common.data.network.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;

import org.junit.Test;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import ru.yandex.aon.library.common.data.network.mappers.OrganizationMapper;
import ru.yandex.aon.library.common.di.MoshiFactory;
import ru.yandex.aon.library.common.model.PhoneModel;

public class NetworkModelsJsonTest {
    private final Moshi moshi = MoshiFactory.getInstance().get();

    private <T> T roundTrip(Class<T> type, String json) throws IOException {
        JsonAdapter<T> adapter = moshi.adapter(type);
        T value = adapter.fromJson(json);
        // The second parse is compared with the first rather than with the input text, so key
        // order and whitespace may differ between what is read and what is written.
        assertEquals(value, adapter.fromJson(adapter.toJson(value)));
        return value;
    }

    @Test
    public void readsAndWritesAnInfoAnswerWithOrganizationsUgcAndGeo() throws IOException {
        // The answer nests geo results, ugc, need_feedback and qdata under result. Photos and
        // BusinessRating are capitalised on the wire and are read into photos and businessRating.
        InfoResponse info = roundTrip(InfoResponse.class, """
                {"phonenum": "+74951234567", "extra": {"a": [1, 2]}, "result": {
                  "geo": {"status": "ok", "reqid": "r1", "results": [{
                    "name": "Shop", "id": "42", "address": "Moscow",
                    "phones": [{"formatted": "+7 495 123-45-67", "info": "office"},
                               {"formatted": "+7 495 765-43-21"}],
                    "categories": [{"name": "Food"}, {"name": "Cafe"}],
                    "Photos": {"photo": {"urlTemplate": "http://localhost/%s"}},
                    "BusinessRating": {"reviews": 3, "ratings": 10, "score": 4.5}}]},
                  "ugc": {"status": "ok", "polarity": "negative", "description": "calls at night"},
                  "need_feedback": true,
                  "qdata": {"q": {"k": "v"}}}}""");

        assertEquals("+74951234567", info.phoneNumber);
        ResultResponse result = info.result;
        OrganizationResponse organization = result.geo.results.get(0);
        assertEquals("42", organization.organizationId);
        assertEquals("Cafe", organization.categories.get(1).name);
        assertEquals("http://localhost/%s", organization.photos.photo.urlTemplate);
        // ratings is a boxed Integer, so the expected value is boxed too and the two are compared
        // as objects.
        assertEquals(Integer.valueOf(10), organization.businessRating.ratings);
        // A delta of zero demands exact equality; 4.5 is exactly representable as a float.
        assertEquals(4.5f, organization.businessRating.score, 0f);
        assertEquals("negative", result.ugc.polarity);
        // The input gives description but not message, so the text under description does not fill
        // message.
        assertNull(result.ugc.message);
        assertTrue(result.needFeedback);
        assertEquals("v", result.qdata.get("q").get("k"));
        // The input has no questionary key, so the field stays null.
        assertNull(result.questionary);

        // The mapper turns each phone entry into a PhoneModel, in input order; the second entry
        // has no info, so its PhoneModel gets null.
        assertEquals(Arrays.asList(new PhoneModel("+7 495 123-45-67", "office"),
                new PhoneModel("+7 495 765-43-21", null)),
                OrganizationMapper.toPhoneList(organization));
    }

    @Test
    public void readsAndWritesTheOfflineUpdateAndTheQuestionary() throws IOException {
        OfflineUpdateResponse update = roundTrip(OfflineUpdateResponse.class, """
                {"state": "update", "checksum": {"geo": 1, "ugc": 2, "verdicts": 3},
                 "download_link": "http://localhost/db", "lr": 213, "timestamp": 100,
                 "format": "sqlite"}""");
        // The three checksum values compare equal to a constructed OfflineChecksumResponse(1, 2,
        // 3), which ties geo, ugc and verdicts to that constructor order.
        assertEquals(new OfflineChecksumResponse(1, 2, 3), update.checksum);
        // download_link on the wire is read into url.
        assertEquals("http://localhost/db", update.url);
        assertEquals(Integer.valueOf(213), update.lr);

        // The questionary keys are capitalised (StartDialog, FinishText, Dialogs), while the keys
        // inside a dialog are lower case; each dialog's name is read back through getId.
        QuestionaryResponse questionary = roundTrip(QuestionaryResponse.class, """
                {"StartDialog": "d1", "FinishText": "Thanks", "Dialogs": [
                  {"name": "d1", "type": "binary",
                   "questions": [{"text": "Spam?", "answers": [{"text": "Yes", "next": "d2"}]}],
                   "buttons": [{"text": "Send", "type": "send"}]}]}""");
        QuestionDialogResponse dialog = questionary.getDialogs().get(0);
        assertEquals("d1", dialog.getId());
        assertEquals("d2", dialog.getQuestions().get(0).getAnswers().get(0).getNext());
        assertEquals(new QuestionButtonResponse("Send", "send"), dialog.getButtons().get(0));
    }

    @Test
    public void writesTheFeedbackRequestAndReadsTheAnswer() throws IOException {
        FeedbackRequest request = new FeedbackRequest("+74951234567",
                Collections.singletonMap("spam", "yes"), "guid-1", 100L, true, null);
        String json = moshi.adapter(FeedbackRequest.class).toJson(request);
        // The written text must match exactly: the keys come in this order, and the null last
        // constructor argument produces no key at all.
        assertEquals("{\"phonenum\":\"+74951234567\",\"categories\":{\"spam\":\"yes\"},"
                + "\"external_id\":\"guid-1\",\"device_timestamp\":100,\"call\":true}", json);
        // The written text must parse back to a request equal to the one written.
        assertEquals(request, moshi.adapter(FeedbackRequest.class).fromJson(json));

        assertEquals("ok", roundTrip(FeedbackResponse.class, "{\"status\": \"ok\"}").status);
    }

    @Test
    public void aMissingOrNullRequiredValueFailsTheAnswer() throws IOException {
        JsonAdapter<OrganizationResponse> adapter = moshi.adapter(OrganizationResponse.class);
        // The first text has no phones key at all, while the second gives phones but sets name to
        // null; both must fail on the property concerned.
        assertFails(adapter, "{\"name\": \"Shop\", \"id\": \"42\"}", "phones");
        assertFails(adapter, "{\"name\": null, \"id\": \"42\", \"phones\": []}", "name");
        // The checksum lacks verdicts, so the nested checksum model fails while the whole update
        // is being read.
        assertFails(moshi.adapter(OfflineUpdateResponse.class),
                "{\"state\": \"update\", \"checksum\": {\"geo\": 1, \"ugc\": 2}}", "verdicts");
    }

    /**
     * fail() throws an AssertionError, which is not a JsonDataException, so a text that parses
     * escapes the catch and fails the test. The message check makes sure the failure concerns the
     * expected property and not some other one.
     */
    private static void assertFails(JsonAdapter<?> adapter, String json, String property)
            throws IOException {
        try {
            adapter.fromJson(json);
            fail("parsed " + json);
        } catch (JsonDataException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains(property));
        }
    }
}
