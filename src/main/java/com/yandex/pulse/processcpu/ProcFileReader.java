/*
 * Reads files under /proc/<pid> for one process and returns a sentinel value instead of throwing
 * on failure.
 */
package com.yandex.pulse.processcpu;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

final class ProcFileReader {
    private static final File PROC_ROOT = new File("/proc");
    File procDir;

    public ProcFileReader(int pid) {
        procDir = new File(PROC_ROOT, Integer.toString(pid));
    }

    final long readSwapBytes() {
        File file = new File(procDir, "status");
        try {
            try(FileReader reader = new FileReader(file)) {
                return SwapParser.parseSwap(reader);
            }
        } catch(Exception e) {
        }
        // -1 means the status file could not be opened; a missing or malformed VmSwap line yields
        // 0 from the parser instead.
        return -1L;
    }

    final String readProcLine(String s) {
        File file = new File(procDir, s);
        try {
            try(FileReader reader = new FileReader(file))
            {
                BufferedReader bufreader = new BufferedReader(reader);
                // Only the first line is returned; null stands for a failed read or an empty file.
                return bufreader.readLine();
            }
        } catch(Exception e) {
        }

        return null;
    }
}
