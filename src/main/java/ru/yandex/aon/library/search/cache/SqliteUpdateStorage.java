/*
 * Requests offline updates from the server and applies downloaded delta data to the offline SQLite
 * database. loadUpdate derives a local version from the saved database file and the geo table's
 * row count, picks language and region from settings, calls the server and turns the response into
 * an UpdateInfo. verify records an update's version, language, region and file path in settings.
 * verifyWith writes a delta into the geo, ugc and verdicts tables in one transaction, then
 * compares table row counts with the server checksum. Settings are the shared state between these
 * steps; clear() empties the path, so the next loadUpdate requests version 0.
 */
package ru.yandex.aon.library.search.cache;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Provider;

import ru.yandex.aon.library.common.data.network.models.OfflineChecksumResponse;
import ru.yandex.aon.library.common.data.network.models.OfflineUpdateResponse;
import ru.yandex.aon.library.common.preferences.PreferenceStore;
import ru.yandex.aon.library.search.ErrorListener;
import ru.yandex.aon.library.search.network.SearchApi;
import ru.yandex.aon.library.search.questionary.mapper.NetworkMappers;
import ru.yandex.aon.library.search.data.offline.OfflineDatabaseHelper;
import ru.yandex.aon.library.search.data.offline.OfflineDeltaModel;
import ru.yandex.aon.library.search.data.offline.OfflinePhoneModel;
import ru.yandex.aon.library.search.data.offline.OfflineVerdictModel;
import ru.yandex.aon.library.search.api.UpdateLoader;
import ru.yandex.aon.library.search.update.Checksum;
import ru.yandex.aon.library.search.update.UpdateInfo;

/**
 * Класс для хранения данных оффлайн обновления.
 * Также умеет применять обновления к хранилищу.
 */
public final class SqliteUpdateStorage implements UpdateLoader {

    /**
     * This is SQLite's default limit on bound parameters per statement. The batch sizes below are
     * derived from it so that no compiled statement exceeds it.
     */
    private static final int MAX_NUMBER_COUNT = 999; // max bind parm count
    private static final String ARG_PHONE_HASH = "PhoneHash";
    private static final String ARG_DATA = "Data";
    private static final String ARG_PLACEHOLDER = "?";

    private static final String DB_VERDICT_NAME = "VerdictName";
    private static final String DB_VERDICTS = "verdicts";
    private static final String DB_DATA = "Data";
    private static final String DB_POLARITY = "Polarity";

    /**
     * Доступ к серверу для получения апдейта
     */
    private final SearchApi api;

    /**
     * Доступ к настройкам
     */
    private final PreferenceStore settings;

    private final NetworkMappers updateStorage;

    private final String defaultLanguageTag;

    /**
     * Отлов ошибок.
     */
    private final Provider<ErrorListener> logger;

    /**
     * Доступ к БД обновлений
     */
    private final Provider<OfflineDatabaseHelper> dbHelperProvider;

    /**
     * @param api              - доступ к серверу
     * @param updateStorage    - маппер сетевых данных
     * @param settings         - хранилище настроек
     * @param logger           - логгер для всех событий внутри операций обновления
     * @param dbHelperProvider - доступ к БД обновлений
     * @param languageTag      - код страны
     */
    public SqliteUpdateStorage(
        final SearchApi api,
        final NetworkMappers updateStorage,
        final PreferenceStore settings,
        final Provider<ErrorListener> logger,
        final Provider<OfflineDatabaseHelper> dbHelperProvider,
        final String languageTag
    ) {
        this.api = api;
        this.updateStorage = updateStorage;
        this.defaultLanguageTag = languageTag;
        this.settings = settings;
        this.logger = logger;
        this.dbHelperProvider = dbHelperProvider;
    }

    /**
     * Runs under the instance lock. A SQLiteException or IllegalStateException, such as a missing
     * table or a closed database, is logged and counted as 0 rows. That 0 then feeds into both the
     * version choice and the checksum comparison.
     */
    private long countRows(final SQLiteDatabase database, final String table) {
        synchronized (this) {
            try {
                return DatabaseUtils.queryNumEntries(database, table);
            } catch (final SQLiteException | IllegalStateException ex) {
                logger.get().onError("Get row count error, reset version", ex);
                return 0;
            }
        }
    }

    /**
     * Builds string with the argument repeated argCount times, separated by commas: arg,arg,...,arg
     * Example: ?,?,?
     *
     * @param arg  some string to repeat
     * @param argCount number of arguments
     * @return buffer
     */
    private static StringBuilder buildPlaceholders(final String arg, final int argCount) {
        final StringBuilder builder = new StringBuilder(arg);
        // The loop starts from one copy and adds a comma plus a copy for each further argument. An
        // argCount of 0 or 1 still yields a single copy, but callers here only pass positive
        // counts.
        for (int i = 1; i < argCount; i++) {
            builder.append(',').append(arg);
        }
        return builder;
    }

    @SuppressWarnings("StringConcatenationMissingWhitespace")
    private static void upsertEntries(
        final SQLiteDatabase database,
        final String table,
        final List<OfflinePhoneModel> entries
    ) {
        // A null list leaves the table untouched by this delta.
        if (entries == null) {
            return;
        }

        final List<OfflinePhoneModel> deleteList = new ArrayList<>(entries.size());
        final List<OfflinePhoneModel> insertList = new ArrayList<>(entries.size());

        // Entries without a phone hash are skipped, so the null checks in the bind helpers never
        // fire on this path. A null data value marks a number for removal; any other value is
        // written.
        for (final OfflinePhoneModel entry : entries) {
            if (entry.phoneHash == null) {
                continue;
            }
            if (entry.data == null) {
                deleteList.add(entry);
            } else {
                insertList.add(entry);
            }
        }
        // Deletes run before inserts. If a delta both removes and re-adds one hash, the row ends
        // up present.
        deleteInBatches(database, table, deleteList);
        insertInBatches(database, table, insertList);
    }

    @SuppressWarnings("StringConcatenationMissingWhitespace")
    private static void insertInBatches(
        final SQLiteDatabase database,
        final String table,
        final List<OfflinePhoneModel> entries
    ) {
        final String insertSql = "INSERT OR REPLACE INTO " + table
            + " (" + ARG_PHONE_HASH + ", " + ARG_DATA + ") VALUES ";
        final int parmCount = 2; // (PhoneHash, Data) <-- 2 parms
        // Each row takes two parameters, so a full batch holds 499 rows and uses 998 parameters.
        final int maxPartCount = MAX_NUMBER_COUNT / parmCount; // 999 / 2 == 499 records
        // Example: 1200 entries give 2 full batches of 499 and a last part of 202 (1200 % 499).
        final int batchCount = entries.size() / maxPartCount;
        SQLiteStatement insertBatchStatement;
        final StringBuilder insertBatchPlaceholdersBuilder;
        if (batchCount > 0) {
            insertBatchPlaceholdersBuilder = buildPlaceholders("(" + ARG_PLACEHOLDER + ", "
                + ARG_PLACEHOLDER + ')', maxPartCount);
            // All full batches have the same number of placeholders, so this statement is compiled
            // once and rebound for each batch.
            insertBatchStatement =
                database.compileStatement(insertSql + insertBatchPlaceholdersBuilder.toString());
            try {
                for (int batch = 0; batch < batchCount; batch++) {
                    bindInsertBatch(entries, insertBatchStatement, batch, maxPartCount);
                }
            } finally {
                insertBatchStatement.close();
            }
        }
        // The remainder needs its own statement with exactly lastPartCount placeholders. It is
        // bound with batchCount as its batch index, so its rows start right after the full
        // batches. An empty list runs neither branch.
        final int lastPartCount = entries.size() % maxPartCount;
        if (lastPartCount > 0) {
            final StringBuilder lastInsertPlaceholdersBuilder =
                buildPlaceholders("(" + ARG_PLACEHOLDER + ", "
                    + ARG_PLACEHOLDER + ')', lastPartCount);
            final SQLiteStatement insertLastStatement =
                database.compileStatement(insertSql + lastInsertPlaceholdersBuilder.toString());
            try {
                bindInsertBatch(entries, insertLastStatement, batchCount, lastPartCount);
            } finally {
                insertLastStatement.close();
            }
        }
    }

    private static void bindInsertBatch(
        final List<OfflinePhoneModel> entries,
        final SQLiteStatement statementToBind,
        final int batch,
        final int batchSize) {
        // Drops values left over from the previous batch when the statement is reused.
        statementToBind.clearBindings();
        // Must equal maxPartCount in insertInBatches, because the row offset batch * 499 + n
        // depends on it. For example, batch 2 starts at entry 998.
        final int maxPartCount = MAX_NUMBER_COUNT / 2;
        for (int n = 0; n < batchSize; n++) {
            final OfflinePhoneModel entry = entries.get(batch * maxPartCount + n);
            final Long phoneHash = entry.phoneHash;
            if (phoneHash == null) {
                throw new IllegalStateException(ARG_PHONE_HASH + " is null");
            }
            // Parameters are 1-based and paired per row: row n binds the hash at 2n+1 and the data
            // at 2n+2, so row 0 uses 1 and 2.
            statementToBind.bindLong(n * 2 + 1, phoneHash);
            statementToBind.bindString(n * 2 + 2, entry.data);
        }
        // One execution writes the whole batch. INSERT OR REPLACE overwrites a conflicting row
        // instead of failing.
        statementToBind.executeInsert();
    }

    private static void deleteInBatches(
        final SQLiteDatabase database,
        final String table,
        final List<OfflinePhoneModel> deleteList
    ) {
        // Each hash takes one parameter, so a full batch holds 999 hashes. For example, 2500
        // deletions run as two batches of 999 and a last batch of 502.
        final int maxPartCount = MAX_NUMBER_COUNT;
        final int batchCount = deleteList.size() / maxPartCount;
        SQLiteStatement deleteBatchStatement;
        final String deleteSql = "DELETE FROM " + table + " WHERE " + ARG_PHONE_HASH + " in (";
        StringBuilder deleteBatchPlaceholders;
        if (batchCount > 0) {
            deleteBatchPlaceholders = buildPlaceholders(ARG_PLACEHOLDER, maxPartCount);
            // The trailing ')' closes the IN list opened in deleteSql.
            deleteBatchStatement =
                database.compileStatement(deleteSql + deleteBatchPlaceholders.toString() + ')');
            try {
                for (int batch = 0; batch < batchCount; batch++) {
                    bindDeleteBatch(deleteList, deleteBatchStatement, batch, maxPartCount);
                }
            } finally {
                deleteBatchStatement.close();
            }
        }
        final int lastPartCount = deleteList.size() % maxPartCount;
        if (lastPartCount > 0) {
            final StringBuilder deleteLastPlaceholders = buildPlaceholders(ARG_PLACEHOLDER, lastPartCount);
            final SQLiteStatement deleteLastStatement =
                database.compileStatement(deleteSql + deleteLastPlaceholders.toString() + ')');
            try {
                bindDeleteBatch(deleteList, deleteLastStatement, batchCount, lastPartCount);
            } finally {
                deleteLastStatement.close();
            }
        }
    }

    private static void bindDeleteBatch(
        final List<OfflinePhoneModel> deleteList,
        final SQLiteStatement statementToBind,
        final int batch,
        final int batchSize) {
        statementToBind.clearBindings();
        final int maxPartCount = MAX_NUMBER_COUNT;
        for (int n = 0; n < batchSize; n++) {
            // Uses the same offset scheme as inserts, but with 999 per batch. This must stay equal
            // to maxPartCount in deleteInBatches.
            final OfflinePhoneModel phoneList = deleteList.get(batch * maxPartCount + n);
            final Long phoneHashList = phoneList.phoneHash;
            if (phoneHashList == null) {
                throw new IllegalStateException(ARG_PHONE_HASH + " is null");
            }
            // Hash n binds to parameter n+1.
            statementToBind.bindLong(n + 1, phoneHashList);
        }
        statementToBind.executeUpdateDelete();
    }

    private long getLocalVersion() {
        final long rows;
        final long lastUpdate;
        try {
            // The stored version only counts while the geo table has at least one row. An empty or
            // unreadable table makes this method return 0.
            final SQLiteDatabase currentGeoList = dbHelperProvider.get().getReadableDatabase();
            rows = countRows(currentGeoList, "geo");
            lastUpdate = settings.getOfflineVersion();
        } catch (final SQLiteException ex) {
            logger.get().onError("Get current version error, reset version", ex);
            return 0;
        }
        if (rows > 0) {
            return lastUpdate;
        }
        return 0;
    }

    @Override
    public UpdateInfo loadUpdate() throws IOException {
        // обработка данных
        long version = 0;
        // The local version stays 0 unless a saved path exists, the file is on disk and it is at
        // most 100 MiB. An oversized file is only logged.
        final String path = settings.getOfflinePath();
        if (!TextUtils.isEmpty(path)) {
            final File file = new File(path);
            if (file.exists()) {
                final long size = file.length();
                if (size > 100 * 1024 * 1024) {
                    logger.get().onError("Db file is larger than 100mb: "
                        + size, new IllegalStateException());
                } else {
                    version = getLocalVersion();
                }
            }
        }
        // The language tag and the region both depend on the version. A version of 0 also clears
        // the stored language and region.
        final String languageTag = getLanguageTag(version);
        final int regionId = getRegionId(version);
        final OfflineUpdateResponse offlineUpdate = api.offlineUpdate(version, languageTag, regionId);
        // A null response is returned to the caller as null rather than as an UpdateInfo.
        if (offlineUpdate == null) {
            return null;
        }
        UpdateInfo.Status status;
        // Known server state strings map to statuses; any other value becomes ERROR instead of
        // throwing.
        switch (offlineUpdate.state) {
            case "full":
                status = UpdateInfo.Status.NEED_FULL_UPDATE;
                break;
            case "delta":
                status = UpdateInfo.Status.NEED_DELTA_UPDATE;
                break;
            case "up to date":
                status = UpdateInfo.Status.ALL_UP_TO_DATE;
                break;
            default:
                status = UpdateInfo.Status.ERROR;
                break;
        }

        // An unrecognised format leaves format null in the result.
        UpdateInfo.Format format = null;
        if ("json".equals(offlineUpdate.format)) {
            format = UpdateInfo.Format.JSON;
        } else if ("sqlite".equals(offlineUpdate.format)) {
            format = UpdateInfo.Format.SQLITE;
        }

        Checksum localChecksum = null;
        final OfflineChecksumResponse checksum = offlineUpdate.checksum;
        if (checksum != null) {
            localChecksum = Checksum.create(checksum.geo, checksum.ugc, checksum.verdicts);
        }

        final UpdateInfo.Builder builder = new UpdateInfo.Builder();
        builder.checksum = localChecksum;
        builder.status = status;
        builder.url = offlineUpdate.url;
        builder.format = format;
        builder.version = offlineUpdate.timestamp;
        // The language is the tag that was sent, while the region comes from the response field
        // lr, not from the requested regionId.
        builder.language = languageTag;
        builder.region = offlineUpdate.lr;
        String missing = "";
        if (builder.status == null) {
            missing = missing + " status";
        }
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:" + missing);
        }
        return new UpdateInfo(
            builder.status,
            builder.version,
            builder.checksum,
            builder.url,
            builder.format,
            builder.language,
            builder.region);
    }

    /**
     * For version 0 the default tag is used and the stored language and region are reset. Otherwise
     * the stored language is used when it is non-empty, and the default tag when it is not.
     */
    private String getLanguageTag(final long version) {
        final String defaultTag = this.defaultLanguageTag;
        final String offlineLanguage = settings.getOfflineLanguage();

        String languageTag;
        if (version == 0) {
            languageTag = defaultTag;
            settings.setOfflineLanguage(null);
            settings.setOfflineRegion(null);
        } else if (!TextUtils.isEmpty(offlineLanguage)) {
            languageTag = offlineLanguage;
        } else {
            languageTag = defaultTag;
        }
        return languageTag;
    }

    /**
     * The stored offline region is used unless the version is 0 or the region is negative. In that
     * case the city id is used, and a negative value from it becomes 1.
     */
    private int getRegionId(final long version) {
        int regionId = settings.getOfflineRegion();
        // Example: with a stored region of -1 and a city id of 213 the result is 213; with both
        // negative it is 1.
        if (version == 0 || regionId < 0) {
            regionId = settings.getCityId();
            if (regionId < 0) {
                regionId = 1;
            }
        }
        return regionId;
    }

    @Override
    public boolean verify(final UpdateInfo updateInfo, final String path) {
        // An empty path is rejected before any setting is written.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Version, language and region are copied from the UpdateInfo as they are; the file at the
        // path is not inspected here.
        settings.setOfflineVersion(updateInfo.version);
        settings.setOfflineLanguage(updateInfo.language);
        settings.setOfflineRegion(updateInfo.region);
        // The path is written only when it differs from the saved one.
        if (!path.equals(settings.getOfflinePath())) {
            settings.setOfflinePath(path);
        }
        return true;
    }


    @SuppressWarnings("StringConcatenationMissingWhitespace")
    @Override
    public boolean verifyWith(final UpdateInfo updateInfo, final OfflineDeltaModel phoneBlob) {
        // The instance lock serialises deltas with one another and with countRows, which takes the
        // same reentrant lock.
        synchronized (this) {
            // Declared outside the try so that finally ends the transaction only when a database
            // was actually opened.
            SQLiteDatabase database = null;

            try {
                database = dbHelperProvider.get().getWritableDatabase();
                // Both tables, the verdicts and the version are applied in one transaction. Any
                // exception skips setTransactionSuccessful, so the changes roll back, and clear()
                // resets the stored version, path, region and language.
                database.beginTransaction();
                // The helpers receive read-only views of the delta's lists.
                upsertEntries(database, "geo", phoneBlob.geoList == null
                    ? null : Collections.unmodifiableList(phoneBlob.geoList));
                upsertEntries(database, "ugc", phoneBlob.ugcList == null
                    ? null : Collections.unmodifiableList(phoneBlob.ugcList));

                final List<OfflineVerdictModel> verdicts = phoneBlob.verdictList == null
                    ? null : Collections.unmodifiableList(phoneBlob.verdictList);

                if (verdicts != null) {
                    // Both statements are compiled once and rebound for each verdict. A verdict
                    // with null data is deleted by name; otherwise it is inserted or replaced with
                    // its data and polarity.
                    final SQLiteStatement insert = database.compileStatement(
                        "INSERT OR REPLACE INTO " + DB_VERDICTS
                            + " (" + DB_VERDICT_NAME
                            + ", " + DB_DATA
                            + ", " + DB_POLARITY
                            + ") VALUES (?, ?, ?)"

                    );
                    final SQLiteStatement delete = database.compileStatement(
                        "DELETE FROM " + DB_VERDICTS
                            + " WHERE " + DB_VERDICT_NAME
                            + " = " + '?'
                    );

                    try {
                        for (final OfflineVerdictModel verdictModel : verdicts) {
                            if (verdictModel.data == null) {
                                delete.clearBindings();
                                delete.bindString(1, verdictModel.verdictName);
                                delete.executeUpdateDelete();
                            } else {
                                insert.clearBindings();
                                insert.bindString(1, verdictModel.verdictName);
                                insert.bindString(2, verdictModel.data);
                                insert.bindString(3, verdictModel.polarity);
                                insert.executeInsert();
                            }
                        }
                    } finally {
                        insert.close();
                        delete.close();
                    }
                }
                // This settings write is not part of the database transaction. If anything after
                // it throws, clear() in the catch resets it.
                settings.setOfflineVersion(updateInfo.version);
                database.setTransactionSuccessful();
            } catch (final Exception ex) {
                clear();
                logger.get().onError("Apply WhoCalls update error", ex);
                return false;
            } finally {
                if (database != null) {
                    database.endTransaction();
                }
            }

            // Row counts must match the expected checksum, otherwise the stored version is reset
            final Checksum expected = updateInfo.checksum;
            // Counts are taken after endTransaction, so they reflect the committed tables. They
            // are totals per table, so the checksum compares full row counts, not delta sizes.
            final Checksum actual = Checksum.create(
                countRows(database, "geo"),
                countRows(database, "ugc"),
                countRows(database, DB_VERDICTS));

            // A missing expected checksum also fails. Version, country code and region are
            // cleared, but unlike clear() the path is kept.
            if (expected == null || !expected.equals(actual)) {
                final Long oldVersion = updateInfo.version;
                settings.setOfflineVersion(null);
                settings.setOfflineLanguage(null);
                settings.setOfflineRegion(null);
                logger.get()
                    .onError("Checksum not approved for version = " + oldVersion + ": "
                            + "expected=" + expected + "; actual=" + actual,
                        new IllegalStateException());
                return false;
            }
            return true;
        }
    }

    @Override
    public void clear() {
        // Resets every offline setting, including the path. With an empty path, the next
        // loadUpdate skips the file check and requests version 0.
        settings.setOfflineVersion(null);
        settings.setOfflinePath(null);
        settings.setOfflineRegion(null);
        settings.setOfflineLanguage(null);
    }
}
