/*
 * Defers sending one report. When run, it passes the captured report to the owner's report
 * dispatcher, which is looked up at run time rather than at construction.
 */
package com.yandex.metrica.impl.core;

class ReportDispatchTask implements Runnable
{
    final ReportingCore owner;
    final ReportData report;
    
    ReportDispatchTask(final ReportingCore owner, final ReportData report) {
        super();
        this.owner = owner;
        this.report = report;
    }
    
    @Override
    public void run() {
        this.owner.getReportDispatcher().dispatch(this.report);
    }
}
