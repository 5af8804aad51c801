/*
 * Checks small helpers: MD5 hex text, recursive file sizing and age-based deletion in a temporary
 * folder, integer flags read from a PersistableBundle, and the case-insensitive, multi-value
 * HeaderMapImpl.
 */
package com.yandex.android.websearch.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.PersistableBundle;

import com.yandex.android.websearch.net.HeaderMap;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void md5IsUpperCaseHexOfTheDigest() {
        // The MD5 digest of abc, written in upper-case hex.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", Md5Utils.md5Hex("abc"));
    }

    @Test
    public void filesAreSizedRecursivelyAndOnlyOldOrForcedFilesAreDeleted() throws Exception {
        File root = folder.newFolder();
        File sub = new File(root, "sub");
        sub.mkdir();
        File old = new File(sub, "old");
        Files.write(old.toPath(), new byte[300]);
        Files.write(new File(root, "new").toPath(), new byte[20]);
        // old is backdated 120 s, past the 60 s age limit used below, while new keeps its current
        // time.
        old.setLastModified(System.currentTimeMillis() - 120_000);

        // 300 + 20 bytes, with files in subfolders counted. A path that doesn't exist sizes as 0.
        assertEquals(320, FileUtils.sizeOf(root));
        assertEquals(0, FileUtils.sizeOf(new File(root, "missing")));
        // Without force only files older than the limit go, so one file is deleted.
        assertEquals(1, FileUtils.deleteFiles(root, false, 60_000L));
        assertFalse(old.exists());
        // With force the remaining new file goes too. Folders stay, so the count is 1 and sub
        // still exists.
        assertEquals(1, FileUtils.deleteFiles(root, true, 60_000L));
        assertTrue(sub.isDirectory());
        assertEquals(0, FileUtils.sizeOf(root));
    }

    @Test
    public void onlyOneReadsAsTrueFromABundle() {
        PersistableBundle bundle = new PersistableBundle();
        bundle.putInt("on", 1);
        bundle.putInt("other", 2);
        // Only the int 1 reads as true. Both 2 and an absent key read false.
        assertTrue(PersistableBundleUtils.getBoolean(bundle, "on"));
        assertFalse(PersistableBundleUtils.getBoolean(bundle, "other"));
        assertFalse(PersistableBundleUtils.getBoolean(bundle, "missing"));
    }

    @Test
    public void headerNamesIgnoreCaseAndRepeatedNamesKeepEveryValue() {
        HeaderMap.HeaderMapImpl headers = new HeaderMap.HeaderMapImpl();
        headers.put("Set-Cookie", "a=1");
        headers.put("set-cookie", "b=2");
        // Both puts land under one name whatever the case, with values kept in insertion order. An
        // unknown name gives null, not an empty list.
        assertEquals(Arrays.asList("a=1", "b=2"), headers.getAll("SET-COOKIE"));
        assertEquals("a=1", headers.getFirst("Set-cookie"));
        assertNull(headers.getAll("Cookie"));
        assertEquals(1, headers.keys().size());
    }
}
