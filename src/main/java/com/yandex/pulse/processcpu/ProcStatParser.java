/*
 * Parses a line of space-separated page counts into byte totals. It returns Stats.EMPTY when there
 * are fewer than three fields or one of them is not numeric.
 */
package com.yandex.pulse.processcpu;

import com.yandex.pulse.cache.DeviceInfo;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

final class ProcStatParser {

    // Skips the first field, then converts the next two page counts to bytes.
    static Stats parse(String procStat) {
        StringTokenizer stringtokenizer = new StringTokenizer(procStat, " ");

        try {
            stringtokenizer.nextToken();
            long resident = Long.parseLong(stringtokenizer.nextToken());
            long shared = Long.parseLong(stringtokenizer.nextToken());
            long memscale = DeviceInfo.getPageSize();
            // cpuTime takes the second field and memory the third, each multiplied by the page
            // size: with a page size of 4096, the input "100 50 20" gives 204800 and 81920.
            return new Stats(memscale * resident, memscale * shared);
        } catch(NoSuchElementException | NumberFormatException exception) {
        }

        return Stats.EMPTY;
    }

    static final class Stats {
        public static final Stats EMPTY = new Stats(-1L, -1L);
        public final long cpuTime;
        public final long memory;

        Stats(long l, long l1) {
            cpuTime = l;
            memory = l1;
        }
    }
}
