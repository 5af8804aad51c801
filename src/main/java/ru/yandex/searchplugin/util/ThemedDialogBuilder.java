/*
 * Builds AlertDialogs that use the app's fonts. Titles and messages are wrapped in a
 * SpannableString carrying a regular-weight FontSpan. create() installs a show listener that
 * restyles the positive, negative and neutral buttons with the medium font, 16sp text, the accent
 * color and no all-caps. Fonts come from the web search FontProvider and the color from a
 * resource, and the constructor resolves both once.
 */
package ru.yandex.searchplugin.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.yandex.android.util.FontProvider;
import com.yandex.android.searchaccess.WebSearchAccess;
import com.yandex.android.websearch.R;

public final class ThemedDialogBuilder extends AlertDialog.Builder {
  private final FontSpan regularSpan;
  private final Typeface mediumTypeface;
  private final int accentColor;

  public ThemedDialogBuilder(final Context context) {
    this(context, WebSearchAccess.getWebSearch().getFontProvider());
  }

  private ThemedDialogBuilder(final Context context, final FontProvider fontProvider) {
    super(context);
    regularSpan = new FontSpan(fontProvider.getFont(FontProvider.FontWeight.REGULAR));
    mediumTypeface = fontProvider.getFont(FontProvider.FontWeight.MEDIUM);
    accentColor = ContextCompat.getColor(context, R.color.ya_common_blue_color);
  }

  /**
   * Skips null buttons, which getButton returns for any button the dialog was not given.
   */
  private void styleButton(final Button button) {
    if (button != null) {
      final ThemedDialogBuilder builder = this;

      button.setAllCaps(false);
      button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
      button.setTextColor(builder.accentColor);
      button.setTypeface(builder.mediumTypeface);
    }
  }

  private void styleButtons(final AlertDialog dialog, DialogInterface it) {
    styleButton(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    styleButton(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
    styleButton(dialog.getButton(DialogInterface.BUTTON_NEUTRAL));
  }

  /**
   * Null stays null, so an unset title or message passes through unchanged; otherwise the span
   * covers the whole text from 0 to its length.
   */
  private SpannableString spanText(final CharSequence text) {
    if (text == null) {
      return null;
    } else {
      final SpannableString content = new SpannableString(text);
      content.setSpan(regularSpan, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      return content;
    }
  }

  @Override
  public AlertDialog.Builder setTitle(int titleId) {
    // Resource titles are resolved to text first so they get the same span as the CharSequence
    // overload.
    return super.setTitle(spanText(getContext().getText(titleId)));
  }

  @Override
  public AlertDialog.Builder setMessage(CharSequence message) {
    return super.setMessage(spanText(message));
  }

  @Override
  public AlertDialog.Builder setTitle(CharSequence title) {
    return super.setTitle(spanText(title));
  }

  @Override
  public AlertDialog create() {
    final AlertDialog dialog = super.create();
    // Buttons are styled on show because getButton can return null before the dialog's content
    // exists. Calling setOnShowListener later on the returned dialog would replace this styling.
    dialog.setOnShowListener(it -> ThemedDialogBuilder.this.styleButtons(dialog, it));
    return dialog;
  }

  /**
   * Sets the given Typeface in both measuring and drawing so widths match what is drawn; the
   * sans-serif family passed to TypefaceSpan is used only when that typeface is null.
   */
  static final class FontSpan extends TypefaceSpan {
    private Typeface typeface;

    FontSpan(final Typeface typeface) {
      super("sans-serif");
      this.typeface = typeface;
    }

    @Override
    public void updateDrawState(final TextPaint ds) {
      if (typeface == null) {
        super.updateDrawState(ds);
      } else {
        ds.setTypeface(typeface);
      }
    }

    @Override
    public void updateMeasureState(final TextPaint paint) {
      if (typeface == null) {
        super.updateMeasureState(paint);
      } else {
        paint.setTypeface(typeface);
      }
    }
  }
}
