package com.yandex.pulse.processcpu;

/** One sample of a process. Unreadable values are -1, or Long.MIN_VALUE for the footprint. */
final class ProcessStats {
    final long cpuTicks;
    final int threadCount;
    /** Private memory in bytes: resident less shared pages, plus swap. */
    final long memoryFootprint;

    ProcessStats(long cpuTicks, int threadCount, long memoryFootprint) {
        this.cpuTicks = cpuTicks;
        this.threadCount = threadCount;
        this.memoryFootprint = memoryFootprint;
    }
}
