/*
 * Checks NetworkMonitor from NetGraph and BatteryWatcher against Robolectric's shadow
 * connectivity, package manager and broadcasts. Connectivity broadcasts reach the monitor's
 * listeners each time, while the search listener hears NETWORK_UP once. The battery receiver is
 * switched on through a ServiceRegistry filled with proxies, and a power broadcast makes it report
 * the sticky battery state to the watcher's listeners. BatteryWatcher's status is read from the
 * latest sticky ACTION_BATTERY_CHANGED.
 */
package com.yandex.android.websearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.yandex.android.searchaccess.WebSearchComponent;
import com.yandex.android.websearch.net.NetGraph;
import com.yandex.android.websearch.net.NetworkMonitor;
import com.yandex.android.websearch.util.NetworkType;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import ru.yandex.searchplugin.services.ServiceRegistry;

@RunWith(RobolectricTestRunner.class)
public class NetworkAndBatteryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void clearRegistry() {
        // The battery test puts proxies into this static registry; clearing it keeps them from
        // leaking into later tests.
        ServiceRegistry.sServices = null;
    }

    private void setActiveNetwork(NetworkInfo info) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    @Test
    public void networkMonitorTellsItsListenersOfAConnectivityBroadcast() {
        // With no active network before the graph is built, the monitor starts at NONE and sends
        // no search event.
        setActiveNetwork(null);
        NetGraph graph = new NetGraph(app, CookiePolicy.ACCEPT_ALL);
        NetworkMonitor network = graph.network;
        List<NetworkInfo> heard = new ArrayList<>();
        network.listeners.addListener(heard::add);
        // Runs what the graph posted to the main looper before the start state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NetworkType.NONE, network.getNetworkType());
        assertTrue(graph.searchEvents.isEmpty());

        NetworkInfo lte = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        setActiveNetwork(lte);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcast receivers run on the main looper, so idling it delivers the change.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList(lte), heard);
        assertEquals(NetworkType.MOBILE_4G, network.getNetworkType());
        assertEquals(Collections.singletonList(SearchListener.Event.NETWORK_UP), graph.searchEvents);
        // A second change reaches the listener but does not repeat NETWORK_UP.
        setActiveNetwork(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        setActiveNetwork(lte);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // One listener call per broadcast, 1 + 2 = 3, the one sent while no network was active
        // included.
        assertEquals(3, heard.size());
        assertEquals(1, graph.searchEvents.size());
    }

    @Test
    public void batteryReceiverIsSwitchedOnAndTellsListenersOfAPowerChange() {
        BatteryWatcher watcher = new BatteryWatcher(app);
        TaskRunner runner = new NetGraph(app, CookiePolicy.ACCEPT_ALL).taskRunner;
        // Stands in for the search component: getTaskRunner returns the graph's runner and any
        // other method returns the watcher.
        SearchComponent webSearch = (SearchComponent) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SearchComponent.class},
                (proxy, method, args) -> method.getName().equals("getTaskRunner") ? runner : watcher);
        // Every WebSearchComponent method returns that search component, so any lookup through the
        // registry ends at the proxies above.
        ServiceRegistry.sServices = (WebSearchComponent) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebSearchComponent.class}, (proxy, method, args) -> webSearch);
        List<BatteryWatcher.BatteryStatus> heard = new ArrayList<>();
        watcher.addListener(heard::add);

        ComponentName receiver = new ComponentName(app, BatteryWatcher.BatteryBroadcastReceiver.class);
        BatteryWatcher.BatteryBroadcastReceiver.setEnabled(app, true);
        // The enabled state is polled for up to 10 seconds, yielding between checks, since the
        // test allows the switch to take effect later.
        long deadline = System.currentTimeMillis() + 10000;
        while (app.getPackageManager().getComponentEnabledSetting(receiver) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                && System.currentTimeMillis() < deadline) {
            Thread.yield();
        }
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(receiver));

        // The sticky state gives level 45 of scale 50, full, on AC power; the listener is expected
        // to see 45 / 50 * 100 = 90 and source AC.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        // Power-connected is aimed at this package so it reaches the enabled receiver; idling the
        // main looper runs it, and one status reaches the listener.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, heard.size());
        assertEquals(BatteryWatcher.ChargeSource.AC, heard.get(0).source);
        assertEquals(90f, heard.get(0).level, 0.001f);
    }

    @Test
    public void batteryStatusFollowsTheChargingStateAndPlug() {
        BatteryWatcher watcher = new BatteryWatcher(app);
        // With no battery broadcast yet, the status reads as unplugged.
        assertEquals(BatteryWatcher.ChargeSource.UNPLUGGED, watcher.getStatus().source);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        // Discharging while a USB plug is reported still counts as unplugged, so the source
        // follows the charging state and not just the plug; with no level extras the level is 0.
        assertEquals(BatteryWatcher.ChargeSource.UNPLUGGED, watcher.getStatus().source);
        assertEquals(0f, watcher.getStatus().level, 0f);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_WIRELESS));
        // Once charging, the wireless plug sets the source to WIRELESS.
        assertEquals(BatteryWatcher.ChargeSource.WIRELESS, watcher.getStatus().source);
    }
}
