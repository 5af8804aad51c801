package com.yandex.android.websearch.net.logging;

import java.util.ArrayList;
import java.util.List;

final class BucketBoundsBuilder {

  /**
   * Bounds are kept in strictly increasing order. Duplicates are skipped and lower values are
   * rejected.
   */
  private final List<Integer> bounds = new ArrayList<>();

  /**
   * Appends a bound. A bound equal to the current last bound is ignored, a lower one is rejected.
   *
   * @param bound bound to add
   * @return {@code this} builder
   * @throws IllegalArgumentException if {@code bound} is less than the current last bound
   */
  private BucketBoundsBuilder addBound(final int bound) {
    if (!bounds.isEmpty()) {
      final int last = bounds.get(bounds.size() - 1);
      // Equal bounds are skipped, which lets adjacent addAround calls overlap without failing.
      if (bound == last) {
        return this;
      }
      if (bound < last) {
        throw new IllegalArgumentException("Unable to split range (" + bounds.get(bounds.size() - 1) +
            ", +00) with " + bound);
      }
    }
    bounds.add(bound);
    return this;
  }

  /**
   * Adds a bound below given value {@code v}, so, the new bound will land in the ordered sequence of
   * bounds just right before {@code v}.
   *
   * @param value bound to add
   * @return {@code this} builder
   */
  public BucketBoundsBuilder addBelow(final int value) {
    // For example, addBelow(100) adds 99, so 100 starts the next bucket.
    addBound(value - 1);
    return this;
  }

  /**
   * Add specific bounds around each of the given {@code values}, see {@link #addAround(int)}.
   *
   * @param values values to be added around
   * @return {@code this} builder
   */
  public BucketBoundsBuilder addAll(final int... values) {
    // Values must be ascending. For example, addAll(301, 302, 304) yields 300, 301, 302, 303, 304,
    // because the repeated 301 is skipped.
    for (int i = 0; i < values.length; i++) {
      addAround(values[i]);
    }
    return this;
  }

  public int[] build() {
    final int[] result = new int[bounds.size()];
    for (int i = 0; i < result.length; i++) {
      result[i] = bounds.get(i);
    }
    return result;
  }

  /**
   * Add specific bounds around value: (bound-1 .. bound+], so, actually, it adds 2 bounds:
   * a bucket ((bound-1)..bound] is used for the value itself and a bucket (bound..(bound+1)) is used for
   * all the values greater than bound.
   *
   * @param bound bound to add
   * @return {@code this} builder
   */
  public BucketBoundsBuilder addAround(final int bound) {
    // Buckets are upper-inclusive, so value v alone falls into (v-1..v]. For example,
    // addAround(404) adds 403 and 404.
    return addBound(bound - 1)
        .addBound(bound);
  }
}
