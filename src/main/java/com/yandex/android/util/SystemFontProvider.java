/*
 * Loads four bundled fonts once in the constructor and later hands them out by weight. Each load
 * goes through loadTypeface, which tries the font resource first and builds a system sans-serif
 * typeface when the resource throws NotFoundException or yields null. Every failed load also calls
 * InitGuard.reset(). Since every typeface is resolved up front, getFont only selects a stored
 * field and does no I/O.
 */
package com.yandex.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.yandex.android.InitGuard;
import com.yandex.android.ServiceException;
import com.yandex.android.websearch.R;

import javax.inject.Provider;

public final class SystemFontProvider implements FontProvider {
    private final Typeface regularTypeface;
    private final Typeface boldTypeface;
    private final Typeface mediumTypeface;
    private final Typeface lightTypeface;

    public SystemFontProvider(Context context) {
        // Method references delay building each fallback typeface until a load actually fails.
        regularTypeface = loadTypeface(context, R.font.ys_text_regular, SystemFontProvider::regularTypeface);
        mediumTypeface = loadTypeface(context, R.font.ys_text_medium, SystemFontProvider::mediumTypeface);
        boldTypeface = loadTypeface(context, R.font.ys_text_bold, SystemFontProvider::boldTypeface);
        lightTypeface = loadTypeface(context, R.font.ys_text_light, SystemFontProvider::lightTypeface);
    }

    @Override
    public final Typeface getFont(FontWeight weight) {
        // A null weight throws NullPointerException here, because a switch on an enum dereferences
        // its value.
        switch (weight) {
            case REGULAR:
                return regularTypeface;
            case MEDIUM:
                return mediumTypeface;
            case BOLD:
                return boldTypeface;
            case LIGHT:
                return lightTypeface;
            // Regular is returned for any weight value the cases above do not match.
            default:
                return regularTypeface;
        }
    }

    private static Typeface regularTypeface() {
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }

    private static Typeface mediumTypeface() {
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }

    private static Typeface boldTypeface() {
        // The bold fallback uses the medium family with the bold style, not a separate bold
        // family.
        return Typeface.create("sans-serif-medium", Typeface.BOLD);
    }

    private static Typeface lightTypeface() {
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }

    // Falls back to the system typeface when the font resource is missing or cannot be loaded
    private static Typeface loadTypeface(Context context, int typeface, Provider<Typeface> make) {
        Typeface loaded;
        try {
            // ResourcesCompat.getFont can throw when the resource is absent, and it can also
            // return null, so both outcomes lead to the fallback.
            loaded = ResourcesCompat.getFont(context, typeface);
        } catch (Resources.NotFoundException e) {
            new FontLoadException(e);
            InitGuard.reset();
            return make.get();
        }
        // A successfully loaded font is returned without the reset or the fallback.
        if (loaded != null) {
            return loaded;
        }
        new FontLoadException("typeface is null");
        InitGuard.reset();
        return make.get();
    }

    /**
     * Carries either the original NotFoundException as its cause or a plain message for the
     * null-result case.
     */
    static final class FontLoadException extends ServiceException {
        FontLoadException(Resources.NotFoundException ex) {
            super(ex);
        }

        FontLoadException(String msg) {
            super(msg);
        }
    }
}
