package ru.yandex.searchplugin.text.resource;

import android.widget.TextView;

import kotlin.f_2;

@f_2
public interface TextStyler {
  /**
   * Applies a style directly to the given view, changing it in place.
   */
  void applyStyle(TextView tv);
}
