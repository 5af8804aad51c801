/*
 * Single-method interface for applying a style to a given TextView.
 */
package ru.yandex.searchplugin.text.resource;

import android.widget.TextView;

public interface TextStyler {
  void applyStyle(TextView tv);
}
