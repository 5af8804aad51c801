/*
 * Captures one Revenue so it can be reported later. perform forwards it to whichever
 * InternalReporter the caller supplies at that moment.
 */
package com.yandex.metrica.impl.core;

import com.yandex.metrica.Revenue;

class RevenueReportTask implements ReporterAction
{
    final DeferredReporter owner;
    final Revenue revenue;
    
    RevenueReportTask(final DeferredReporter owner, final Revenue revenue) {
        super();
        this.owner = owner;
        this.revenue = revenue;
    }
    
    @Override
    public void perform(final InternalReporter reporter) {
        reporter.reportRevenue(this.revenue);
    }
}
