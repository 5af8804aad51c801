/*
 * Returns device identifiers from the in-memory cache or the copy in PreferenceStore, or else
 * loads them through an IdentifierLoader. A newly loaded pair, with gaid from p.pgai(), is saved
 * to the store and the cache before it is returned. Any exception during loading gives null.
 */
package ru.yandex.aon.library.common.data.identifiers

import android.content.Context
import com.yandex.android.identifier.api.IdentifierResult
import com.yandex.android.identifier.api.IdentifierLoader
import com.yandex.metrica.p
import java.util.concurrent.TimeUnit
import javax.inject.Provider
import ru.yandex.aon.library.common.preferences.PreferenceStore

internal class IdentifiersProvider(
    private val context: Context,
    private val preferencesManager: PreferenceStore,
    private val identifierProvider: Provider<out IdentifierLoader>,
) {

    private var cachedIdentifiers: Identifiers? = null

    /**
     * While the cache is empty or valid, the store is read on every call. A stored invalid copy is
     * still cached, but the call then goes on to the loader.
     */
    fun fetchIdentifiers(): Identifiers? {
        var identifiers: Identifiers? = cachedIdentifiers
        // A missing or valid cache is replaced by the stored copy; if that copy is not valid, the
        // loader is asked again.
        if (identifiers == null || identifiers.isValid()) {
            identifiers = preferencesManager.getIdentifiers()
            cachedIdentifiers = identifiers
            if (!identifiers.isValid()) {
                identifiers = null
            }
        }
        if (identifiers != null) {
            return identifiers
        }

        var fetched: Identifiers? = null
        try {
            val identifierResult = tryFetchIdentifiers()
            // A result is kept only if it has no error and both uuid and deviceId are non-empty;
            // otherwise identifiers is still null here.
            if (identifierResult != null && !identifierResult.hasError()) {
                val uuid = identifierResult.uuid
                val deviceId = identifierResult.deviceId
                if (!uuid.isNullOrEmpty() && !deviceId.isNullOrEmpty()) {
                    identifiers = Identifiers(
                        uuid = uuid,
                        deviceId = deviceId,
                        gaid = p.pgai(),
                    )
                    "Initializing with identifiers done $identifiers" // built but never used
                    preferencesManager.setIdentifiers(identifiers)
                    cachedIdentifiers = identifiers
                }
            }
            fetched = identifiers
        } catch (ignored: Exception) {
        }

        return fetched
    }

    private fun tryFetchIdentifiers(): IdentifierResult? {
        val identifierLoader = identifierProvider.get()
        // Waits at most IDENTIFIER_FETCH_TIMEOUT_SECONDS. Any exception thrown here is caught in
        // fetchIdentifiers, which then returns null.
        return identifierLoader.load(context).get(IDENTIFIER_FETCH_TIMEOUT_SECONDS, TimeUnit.SECONDS)
    }

    private companion object {
        const val IDENTIFIER_FETCH_TIMEOUT_SECONDS = 10L
    }
}
