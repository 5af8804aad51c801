/*
 * LinearLayoutCompat that caps its measured width and height at the optional widthMax and
 * heightMax attributes; a cap left at -1, or set to 0 or less, has no effect.
 */
package ru.yandex.searchplugin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.yandex.android.common.R;

public class ConstraintLinearLayout extends LinearLayoutCompat {
  private int maxWidth = -1;
  private int maxHeight = -1;

  public ConstraintLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
    if (isInEditMode()) {
      return;
    }

    // Attributes are read only outside the layout editor, and the getIndex loop visits only the
    // attributes set in XML.
    TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ConstraintLinearLayout);
    for (int i = 0, N = attributes.length(); i < N; i++) {
      int attr = attributes.getIndex(i);
      if (attr == R.styleable.ConstraintLinearLayout_heightMax) {
        maxHeight = attributes.getDimensionPixelSize(attr, -1);
      } else if (attr == R.styleable.ConstraintLinearLayout_widthMax) {
        maxWidth = attributes.getDimensionPixelSize(attr, -1);
      }
    }
    attributes.recycle();
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // When a cap is below the offered size, the spec becomes EXACTLY the cap even if the children
    // need less. For example, an AT_MOST 1000 px width with widthMax 600 becomes EXACTLY 600,
    // while an offered 400 is left as is.
    final int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
    if (maxWidth > 0 && maxWidth < widthSize) {
      widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY);
    }

    final int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
    if (maxHeight > 0 && maxHeight < heightSize) {
      heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.EXACTLY);
    }

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
