/*
 * Classifies the device's active network into NetworkType. getActiveNetworkInfo asks the optional
 * provider and turns a missing provider, or any Throwable from it, into null. getNetworkType
 * returns NONE for null or for a network that is neither connected nor connecting. Otherwise it
 * maps the ConnectivityManager type and, for mobile networks, the TelephonyManager subtype.
 */
package com.yandex.android.websearch.util;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.android.NetworkInfoProvider;

public final class NetworkTypes {

    public static NetworkInfo getActiveNetworkInfo(@Nullable final NetworkInfoProvider networkInfoProvider) {
        NetworkInfo networkInfo = null;
        if (networkInfoProvider != null) {
            try {
                networkInfo = networkInfoProvider.getActiveNetworkInfo();
            } catch (final Throwable ignored) {
                /* pass */
            }
        }
        return networkInfo;
    }

    public static NetworkType getNetworkType(@Nullable final NetworkInfo networkInfo) {
        // A Wi-Fi network that is still connecting already counts, so it yields WIRELESS, not
        // NONE.
        return networkInfo == null || !networkInfo.isConnectedOrConnecting() ? NetworkType.NONE : toNetworkType(networkInfo);
    }

    private static NetworkType toNetworkType(@NonNull final NetworkInfo networkInfo) {
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                // Only mobile networks look at the subtype. Every inner branch returns, so control
                // never falls through into the ETHERNET case.
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GSM:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        return NetworkType.MOBILE_2G;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    // For example, a mobile network with subtype HSPA is reported as MOBILE_3G.
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        return NetworkType.MOBILE_3G;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                    case 19: // LTE carrier aggregation
                        return NetworkType.MOBILE_4G;
                    // Unknown and unlisted subtypes map to UNKNOWN instead of guessing a
                    // generation.
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    default:
                        return NetworkType.UNKNOWN;
                }
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.ETHERNET;
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_WIMAX:
                // Wi-Fi and WiMAX both count as WIRELESS. Bluetooth, dummy and any other type fall
                // to UNKNOWN.
                return NetworkType.WIRELESS;
            case ConnectivityManager.TYPE_BLUETOOTH:
            case ConnectivityManager.TYPE_DUMMY:
            default:
                return NetworkType.UNKNOWN;
        }
    }
}
