package com.yandex.pulse;

import java.util.Map;

/** Which processes ProcessMetrics samples, each with the base name of its histograms. */
public final class ProcessCpuMonitoringParams {
    public final Map<String, String> processToHistogramBaseName;

    public ProcessCpuMonitoringParams(Map<String, String> processToHistogramBaseName) {
        this.processToHistogramBaseName = processToHistogramBaseName;
    }
}
