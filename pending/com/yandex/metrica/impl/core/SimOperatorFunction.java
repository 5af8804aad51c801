/*
 * Adapts TelephonyManager.getSimOperatorName to the untyped ValueFunction interface, so the SIM
 * operator name can be fetched through a generic function.
 */
package com.yandex.metrica.impl.core;

import android.telephony.TelephonyManager;

class SimOperatorFunction implements ValueFunction
{
    final SimInfoProvider owner;
    
    SimOperatorFunction(final SimInfoProvider owner) {
        super();
        this.owner = owner;
    }
    
    public String getOperatorName(final TelephonyManager telephonyManager) {
        return telephonyManager.getSimOperatorName();
    }
    
    @Override
    public Object apply(final Object o) {
        // Casts its argument to TelephonyManager; any other argument type throws
        // ClassCastException.
        return this.getOperatorName((TelephonyManager)o);
    }
}
