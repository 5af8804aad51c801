/*
 * Parses one line of space-separated process stat fields into a CPU time sum and a thread count.
 * It returns CpuStat.EMPTY when the line is too short or a field is not numeric.
 */
package com.yandex.pulse.processcpu;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

final class CpuStatParser {

    // Sums the four CPU time fields that follow the first 13, then skips two fields to read the thread count.
    public static CpuStat parse(String pidstats) {
        StringTokenizer stringtokenizer = new StringTokenizer(pidstats, " ");
        long sum;
        try {
            for(int i = 0; i < 13; i++)
                stringtokenizer.nextToken();
            // Fields 14 to 17 are summed, so values 10, 5, 3 and 2 give a utime of 20; the thread
            // count is field 20.
            sum = Long.parseLong(stringtokenizer.nextToken()) + Long.parseLong(stringtokenizer.nextToken()) + Long.parseLong(stringtokenizer.nextToken()) + Long.parseLong(stringtokenizer.nextToken());
            stringtokenizer.nextToken();
            stringtokenizer.nextToken();
            return new CpuStat(sum, Integer.parseInt(stringtokenizer.nextToken()));
        } catch(NoSuchElementException | NumberFormatException exception) {
            return CpuStat.EMPTY;
        }
    }

    static final class CpuStat {
        /**
         * -1 in both fields marks a failed parse.
         */
        public static final CpuStat EMPTY  = new CpuStat(-1L, -1);
        public final long utime;
        public final int threads;

        CpuStat(long l, int i) {
            utime = l;
            threads = i;
        }
    }
}
