/*
 * Serves caller info from three places: the server through SearchApi, the info_cache table of a
 * local database, and the offline database. Server answers come back through callbacks and are
 * delivered to every callback of the matching kind held in one of three sets. updateInfo,
 * fetchInfos and updateInfoWith add to these sets, and loadOne, loadAll and observe remove from
 * them. save and saveAll write rows keyed by the normalized number, and findInfo and getInfoMap
 * read them back through InfoMapper. findInfoByKey builds the same kind of result from the offline
 * tables and turns read or parse failures into null.
 */
package ru.yandex.aon.library.search.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Provider;

import ru.yandex.aon.library.common.data.network.models.GeoResponse;
import ru.yandex.aon.library.common.data.network.models.InfoResponse;
import ru.yandex.aon.library.common.data.network.models.ResultResponse;
import ru.yandex.aon.library.common.data.network.models.UgcResponse;
import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.search.ErrorListener;
import ru.yandex.aon.library.search.api.InfoRepository;
import ru.yandex.aon.library.search.data.offline.MurmurHash;
import ru.yandex.aon.library.search.data.offline.OfflineDatabaseHelper;
import ru.yandex.aon.library.search.data.offline.OfflineModels;
import ru.yandex.aon.library.search.database.mapping.InfoMapper;
import ru.yandex.aon.library.search.info.InfoModel;
import ru.yandex.aon.library.search.network.SearchApi;
import ru.yandex.aon.library.search.questionary.mapper.BusinessInfoMapper;

/**
 * Caller info: asked from the server, kept in the info_cache table of the search database, and
 * looked up in the offline database (tables geo and ugc keyed by the MurmurHash of the normalized
 * number, whose Data is the JSON of a GeoResponse or UgcResponse; table verdicts gives a UGC
 * verdict's title and polarity by its name, which the UgcResponse carries as its message).
 * Callbacks stay registered until loadOne, observe or loadAll is called with them, and every
 * registered callback of a kind hears every result of that kind.
 */
public final class SqliteInfoCache implements InfoRepository {

    private static final String TABLE = "info_cache";

    private final SearchApi api;
    private final SQLiteOpenHelper dbHelper;
    private final Provider<OfflineDatabaseHelper> offlineDbProvider;
    private final BusinessInfoMapper businessMapper;
    private final InfoMapper infoMapper;
    private final Provider<ErrorListener> logger;
    /**
     * Built once from a plain Moshi instance and reused for each offline row.
     */
    private final JsonAdapter<GeoResponse> geoAdapter;
    private final JsonAdapter<UgcResponse> ugcAdapter;

    /**
     * These are concurrent sets, so an answer can iterate one while another call adds or removes a
     * callback, without a ConcurrentModificationException. Adding the same callback twice keeps
     * one entry.
     */
    final Set<ResultCallback> resultCallbacks = Collections.newSetFromMap(new ConcurrentHashMap<>());
    final Set<ListCallback> listCallbacks = Collections.newSetFromMap(new ConcurrentHashMap<>());
    final Set<ItemCallback> itemCallbacks = Collections.newSetFromMap(new ConcurrentHashMap<>());

    public SqliteInfoCache(SearchApi api, SQLiteOpenHelper dbHelper,
                           Provider<OfflineDatabaseHelper> offlineDbProvider,
                           BusinessInfoMapper businessMapper, InfoMapper infoMapper,
                           OfflineModels offlineModels, Provider<ErrorListener> logger) {
        this.api = api;
        this.dbHelper = dbHelper;
        this.offlineDbProvider = offlineDbProvider;
        this.businessMapper = businessMapper;
        this.infoMapper = infoMapper;
        this.logger = logger;
        Moshi moshi = new Moshi.Builder().build();
        this.geoAdapter = moshi.adapter(GeoResponse.class);
        this.ugcAdapter = moshi.adapter(UgcResponse.class);
    }

    @Override
    public void loadAll(ListCallback updates) {
        // Only removes the callback from the set; nothing is loaded here.
        listCallbacks.remove(updates);
    }

    @Override
    public void observe(ItemCallback updates) {
        itemCallbacks.remove(updates);
    }

    @Override
    public void loadOne(ResultCallback callback) {
        resultCallbacks.remove(callback);
    }

    @Override
    public void save(InfoModel info) {
        // Eight columns, one per put below. The number is stored normalized, the same form that
        // findInfo queries by. The type is stored as its enum constant name, and need_feedback
        // becomes 0 or 1.
        ContentValues values = new ContentValues(8);
        values.put("phone_number", info.phoneNumber.getNormalized());
        values.put("title", info.title);
        values.put("description", info.description);
        values.put("photo", info.photoTemplate);
        values.put("type", info.type.name());
        values.put("qdata", info.qdata);
        values.put("need_feedback", info.needFeedback ? 1 : 0);
        values.put("timestamp", info.lastUpdate);
        // CONFLICT_REPLACE deletes any row that violates a unique constraint with the new one
        // before inserting it, instead of failing.
        dbHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values,
            SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public void saveAll(List<InfoModel> infos) {
        // SQLiteOpenHelper hands out the same open database on each call, so each save in the loop
        // runs inside this transaction. The rows are committed together or, if any save throws,
        // none are.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (InfoModel info : infos) {
                save(info);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void updateInfo(final PhoneNumber phoneNumber, final Boolean accepted, String answerVariant,
                           final boolean useTips, ResultCallback callback) {
        // Added before the request so that the answer reaches this callback.
        resultCallbacks.add(callback);
        api.getInfo(phoneNumber.getNormalized(), null, answerVariant, accepted, useTips,
            new SearchApi.Callback<List<InfoResponse>>() {
                @Override
                public void onSuccess(List<InfoResponse> result) {
                    // The server answers one entry per number asked; an empty answer is unknown.
                    InfoModel info = result.isEmpty()
                        ? unknown(phoneNumber)
                        : businessMapper.toSearchResult(result.get(0), phoneNumber, useTips);
                    // Every ResultCallback registered by any updateInfo call and not yet removed
                    // receives this one answer, whatever number it asked for.
                    for (ResultCallback listener : resultCallbacks) {
                        listener.onInfo(info);
                    }
                }

                @Override
                public void onError(Throwable error) {
                    // Errors go to the same set of listeners as results.
                    for (ResultCallback listener : resultCallbacks) {
                        listener.onError(error);
                    }
                }
            });
    }

    @Override
    public InfoModel findInfo(PhoneNumber phoneNumber) {
        // Matches on the normalized number, the same form that save writes; only the first
        // matching row is mapped, and a miss gives null.
        Cursor cursor = dbHelper.getReadableDatabase().query(TABLE, null, "phone_number = ?",
            new String[]{phoneNumber.getNormalized()}, null, null, null);
        try {
            return cursor.moveToFirst() ? InfoMapper.toInfo(cursor, phoneNumber) : null;
        } finally {
            // Closed in finally so that a mapping exception does not leak the cursor.
            cursor.close();
        }
    }

    /**
     * The number's info in the offline database, or null when it has none or cannot be read.
     */
    @Override
    public InfoModel findInfoByKey(PhoneNumber phoneNumber, String keyField) {
        try {
            // Fetched from the provider on each lookup; opening it can throw, and the catch below
            // turns that into null.
            SQLiteDatabase db = offlineDbProvider.get().getReadableDatabase();
            // The PhoneHash column is compared with the String.valueOf text of the number's
            // MurmurHash, so both sides must use the same normalized form.
            String hash = String.valueOf(MurmurHash.hash64(phoneNumber.getNormalized()));
            String geoData = readData(db, "SELECT Data FROM geo WHERE PhoneHash = ?", hash);
            String ugcData = readData(db, "SELECT Data FROM ugc WHERE PhoneHash = ?", hash);
            // A number is known offline when either table has a row; a row in only one table
            // leaves the other part null.
            if (geoData == null && ugcData == null) {
                return null;
            }
            UgcResponse ugc = ugcData == null ? null : ugcAdapter.fromJson(ugcData);
            // The message is a verdict name. When the verdicts table has that name, a new
            // UgcResponse keeps status and message and adds the row's Polarity and then its Data,
            // in that argument order. With no matching row, the parsed ugc is used unchanged.
            if (ugc != null && ugc.message != null) {
                Cursor verdict = db.rawQuery("SELECT Data, Polarity FROM verdicts WHERE VerdictName = ?",
                    new String[]{ugc.message});
                try {
                    if (verdict.moveToFirst()) {
                        ugc = new UgcResponse(ugc.status, ugc.message, verdict.getString(1),
                            verdict.getString(0));
                    }
                } finally {
                    verdict.close();
                }
            }
            GeoResponse geo = geoData == null ? null : geoAdapter.fromJson(geoData);
            // Only the geo and ugc parts exist offline; the other three parts are null.
            ResultResponse result = new ResultResponse(geo, ugc, null, null, null);
            // Wrapped as a server entry for the normalized number, so the offline result goes
            // through the same mapping as online ones, with tips off.
            return businessMapper.toSearchResult(
                new InfoResponse(phoneNumber.getNormalized(), result), phoneNumber, false);
        } catch (IOException | RuntimeException e) {
            logger.get().onError("Offline lookup error", e);
            return null;
        }
    }

    /**
     * Returns the first column of the first row, or null when no row matches; a NULL Data also
     * comes back as null.
     */
    private static String readData(SQLiteDatabase db, String sql, String hash) {
        Cursor cursor = db.rawQuery(sql, new String[]{hash});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    @Override
    public Map<String, InfoModel> getInfoMap() {
        // Keyed by the number text from the row; should two rows share a number, the later one
        // read wins.
        Map<String, InfoModel> infos = new HashMap<>();
        Cursor cursor = dbHelper.getReadableDatabase().query(TABLE, null, null, null, null, null, null);
        try {
            // Looked up once before the loop; a table without this column throws here, before any
            // row is read.
            int numberColumn = cursor.getColumnIndexOrThrow("phone_number");
            while (cursor.moveToNext()) {
                String number = cursor.getString(numberColumn);
                // Each PhoneNumber is rebuilt from the stored text with the mapper's default
                // country.
                infos.put(number, InfoMapper.toInfo(cursor, PhoneNumber.of(number, infoMapper.defaultCountry)));
            }
        } finally {
            cursor.close();
        }
        return infos;
    }

    @Override
    public void fetchInfos(List<PhoneNumber> phoneNumbers, ListCallback callback) {
        listCallbacks.add(callback);
        // Keyed by normalized number, which drops duplicates and lets each answer be matched back
        // to the PhoneNumber that asked for it. Example: two entries that normalize to the same
        // text send one number and keep the later PhoneNumber.
        final Map<String, PhoneNumber> asked = new HashMap<>();
        for (PhoneNumber phoneNumber : phoneNumbers) {
            asked.put(phoneNumber.getNormalized(), phoneNumber);
        }
        // All numbers go in one request, comma-separated, in the map's iteration order.
        api.getInfo(TextUtils.join(",", asked.keySet()), null, null, null, false,
            new SearchApi.Callback<List<InfoResponse>>() {
                @Override
                public void onSuccess(List<InfoResponse> result) {
                    List<InfoModel> infos = new ArrayList<>(result.size());
                    for (InfoResponse response : result) {
                        // Answers for numbers that were not asked are dropped. The list follows
                        // the server's order, and numbers without an answer are simply absent.
                        PhoneNumber phoneNumber = asked.get(response.phoneNumber);
                        if (phoneNumber != null) {
                            infos.add(businessMapper.toSearchResult(response, phoneNumber, false));
                        }
                    }
                    // Every registered ListCallback gets this list, including those from other
                    // fetchInfos calls still registered.
                    for (ListCallback listener : listCallbacks) {
                        listener.onList(infos);
                    }
                }

                @Override
                public void onError(Throwable error) {
                    for (ListCallback listener : listCallbacks) {
                        listener.onError(error);
                    }
                }
            });
    }

    @Override
    public void updateInfoWith(PhoneNumber phoneNumber, String answerVariant, ItemCallback callback) {
        // Runs synchronously on the caller's thread, and the offline lookup finishes before any
        // listener is told.
        itemCallbacks.add(callback);
        InfoModel info = findInfoByKey(phoneNumber, answerVariant);
        // Every registered ItemCallback hears this result, which is null when the offline database
        // has nothing for the number or could not be read.
        for (ItemCallback listener : itemCallbacks) {
            listener.onInfo(info);
        }
    }

    private static InfoModel unknown(PhoneNumber phoneNumber) {
        // Only the number is set; every other field keeps the builder's default.
        InfoModel.Builder builder = InfoModel.newBuilder();
        builder.phoneNumber = phoneNumber;
        return builder.build();
    }
}
