/*
 * Extracts the VmSwap value from a status-style text stream, reading line by line until the
 * anchored pattern matches.
 */
package com.yandex.pulse.processcpu;

import java.io.BufferedReader;
import java.io.Reader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SwapParser {
    private static final Pattern VM_SWAP_PATTERN = Pattern.compile("^VmSwap:\\s+([0-9]+) kB$");

    // VmSwap is given in kB; returns bytes, or 0 when the line is absent or unreadable.
    final static long parseSwap(Reader reader) {
        BufferedReader bufreader;
        Matcher mat;
        long result;

        try {
            bufreader = new BufferedReader(reader);
            try {
                do {
                    String s = bufreader.readLine();
                    if(s == null)
                        return 0L;
                    mat = VM_SWAP_PATTERN.matcher(s);
                } while(!mat.find());

                // For "VmSwap:      128 kB" this returns 131072; a value too large for a long
                // makes parseLong throw, and the method then returns 0.
                result = (Long.parseLong(mat.group(1)) * 1024L);
                return result;
            } finally {
                // Closing the BufferedReader also closes the reader that was passed in.
                bufreader.close();
            }
        } catch (Exception exception) {
        }

        return 0;
    }
}
