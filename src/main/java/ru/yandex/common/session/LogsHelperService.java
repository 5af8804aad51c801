/*
 * Deprecated service whose onBind returns null, so binding clients receive no interface.
 */
package ru.yandex.common.session;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

@Deprecated
public class LogsHelperService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
