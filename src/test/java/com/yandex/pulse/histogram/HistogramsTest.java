/*
 * Checks histogram creation and sampling for exact, bucketed and sparse kinds. Also checks that
 * the registry returns one instance per name and that a snapshot holds only the samples added
 * since the previous one.
 */
package com.yandex.pulse.histogram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistogramsTest {
    @Test
    public void samplesFallIntoTheirBucketsAndANameGivesOneHistogram() {
        Histogram exact = Histograms.createExact("Test.Exact", 10);
        exact.addSample(3);
        exact.addCount(12, 2);
        // 3 fills bucket 3. 12 is above the top of 10, so both samples land in bucket 10, yet the
        // sum counts raw values: 3 + 2 × 12 = 27.
        assertEquals("3:1 10:2 sum=27", Snapshots.take(exact));

        // Boundaries 0, 1, 32, 1000 and MAX_VALUE; 5000 is in the overflow bucket, out of the trimmed sum.
        Histogram log = Histograms.createWithBuckets("Test.Log", 1, 1000, 4);
        log.addSample(5);
        log.addSample(40);
        log.addSample(5000);
        SampleCounts logged = log.snapshot();
        // 5 + 40 = 45. The 5000 in the overflow bucket is left out of the trimmed sum but still
        // counted.
        assertEquals(45, logged.getTrimmedSum());
        assertEquals(3, logged.getCount());

        Histogram sparse = Histograms.createSparseCount("Test.Sparse");
        sparse.addSample(7);
        sparse.addCount(-2, 3);
        // Sparse buckets keep each exact value, negatives too: 7 + 3 × -2 = 1.
        assertEquals("-2:3 7:1 sum=1", Snapshots.take(sparse));

        assertSame(log, Histograms.createWithBuckets("Test.Log", 1, 1000, 4));
        assertSame(sparse, Histograms.createSparseCount("Test.Sparse"));
        // The same name and arguments return the registered histogram. Reusing a name with another
        // kind throws.
        assertThrows(IllegalStateException.class, () -> Histograms.createSparseCount("Test.Log"));
    }

    @Test
    public void aSnapshotHoldsOnlyTheSamplesSinceTheLastOne() {
        Histogram histogram = Histograms.createWithBuckets("Test.Delta", 1, 1000, 4);
        histogram.addSample(5);
        assertEquals("1:1 sum=5", Snapshots.take(histogram));

        histogram.addSample(40);
        histogram.addSample(6);
        SampleCounts delta = histogram.snapshot();
        assertEquals(0, histogram.checkConsistency(delta));
        // Since the first snapshot, 40 went to bucket 32 and 6 to bucket 1, for a sum of 46, and
        // checkConsistency reports 0.
        assertEquals("1:1 32:1 sum=46", Snapshots.describe(delta));

        histogram.addSample(7);
        assertEquals("1:1 sum=7", Snapshots.take(histogram));
    }

}
