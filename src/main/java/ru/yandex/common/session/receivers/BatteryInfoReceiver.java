/*
 * Deprecated broadcast receiver whose onReceive ignores every intent, so delivered broadcasts have
 * no effect.
 */
package ru.yandex.common.session.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

@Deprecated
public class BatteryInfoReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
