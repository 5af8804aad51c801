/*
 * Mutable pair of a loaded flag, starting false, and an item list.
 */
package com.yandex.android.websearch.net;

import java.util.ArrayList;
import java.util.List;

final class ListHolder<T> {
    boolean loaded = false;
    List<T> items = new ArrayList<>(2);
}
