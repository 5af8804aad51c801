/*
 * Fields written in runInBackground are read in onPostExecute, which AsyncTask runs after the
 * background step. Free space is queried with logging off, and the listener is held weakly so the
 * task does not keep it alive.
 */
package ru.yandex.searchplugin.offline;

import com.yandex.android.util.NamedAsyncTask;

import java.lang.ref.WeakReference;

import ru.yandex.searchplugin.download.OfflineUpdateManager;

/**
 * Asynchronously obtains current offline size and free space level and notifies listener.
 */
public final class OfflineSizeTask extends NamedAsyncTask {

    public interface SizeListener {
        void onStateReceived(float size, int spaceLevel);
    }

    private final FreeSpaceProvider freeSpaceProvider;
    private final OfflineUpdateManager environment;
    private final WeakReference<SizeListener> listenerRef;

    private int freeSpaceLevel = 0;
    /**
     * The long from getOfflineSize is stored as float, so sizes above 16,777,216 bytes may lose
     * exact precision.
     */
    private float offlineSize = 0.f;

    public OfflineSizeTask(final OfflineUpdateManager environment,
                           final FreeSpaceProvider freeSpaceProvider,
                           final SizeListener listener) {
        super("GetOfflineSize");
        this.environment = environment;
        this.freeSpaceProvider = freeSpaceProvider;
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public Object runInBackground() {
        offlineSize = environment.getOfflineSize();
        // false keeps this query from recording free space in the environment.
        freeSpaceLevel = freeSpaceProvider.getSpaceLevel(false);
        return null;
    }

    @Override
    protected void onPostExecute(final Object ignore) {
        // Null once the listener has been garbage collected; the result is then discarded.
        final SizeListener listener = listenerRef.get();
        if (listener != null) {
            listener.onStateReceived(offlineSize, freeSpaceLevel);
        }
    }
}
