/*
 * Works out, off the main thread, how many more bytes the offline feature needs and reports it to
 * a weakly held listener. Existing offline data counts as enough, giving 0; otherwise it is the
 * provider's shortfall, e.g. 124,288,000 when 400,000,000 bytes are free with the default
 * provider, or -1 when free space is unknown. If the listener has been collected by onPostExecute,
 * the value is dropped.
 */
package ru.yandex.searchplugin.offline;

import com.yandex.android.util.NamedAsyncTask;

import java.lang.ref.WeakReference;

import ru.yandex.searchplugin.download.OfflineUpdateManager;

public final class StorageRequiredTask extends NamedAsyncTask {
    /**
     * Offline update manager.
     */
    private final OfflineUpdateManager environment;
    private final FreeSpaceProvider freeSpaceProvider;
    private final WeakReference<RequiredSizeListener> listenerRef;
    /**
     * Size missing on the storage in order to ensure enough space for the feature.
     */
    private long requiredBytes = 0L;

    public StorageRequiredTask(final OfflineUpdateManager environment,
                               final FreeSpaceProvider freeSpaceProvider,
                               final RequiredSizeListener listener) {
        super("StorageSizeRequiredToUpdate");
        this.environment = environment;
        this.freeSpaceProvider = freeSpaceProvider;
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public Object runInBackground() {
        final long offlineSize = environment.getOfflineSize();
        if (offlineSize > 0L) {
            requiredBytes = 0L;
        } else {
            requiredBytes = freeSpaceProvider.getMissingSpace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(final Object ignore) {
        final RequiredSizeListener listener = listenerRef.get();
        if (listener != null) {
            listener.onSizeReceived(requiredBytes);
        }
    }

    /**
     * Receives 0 when offline data exists, otherwise whatever getMissingSpace returned.
     */
    public interface RequiredSizeListener {
        void onSizeReceived(long requiredBytes);
    }
}
