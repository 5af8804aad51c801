package com.yandex.browser.base.views.marker;

import kotlin.f_2;

/**
 * Marker interface carrying only the f_2 annotation and no members.
 */
@f_2
public interface MetadataAnnotation {
}
