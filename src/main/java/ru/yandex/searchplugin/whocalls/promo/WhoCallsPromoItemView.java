/*
 * Compound row view that inflates its item layout into itself and fills in the title, summary and
 * icon from XML attributes.
 */
package ru.yandex.searchplugin.whocalls.promo;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.yandex.searchplugin.whocalls.R;

public class WhoCallsPromoItemView extends RelativeLayout {
    public WhoCallsPromoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // With null attributes nothing is inflated, so the row has no children.
        if (attrs == null) {
            return;
        }

        final View root = inflate(context, R.layout.whocalls_single_page_promo_item_view, this);
        final TextView titleView = root.findViewById(R.id.whocalls_promo_item_title);

        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.WhoCallsPromoItemView);
        titleView.setText(attributes.getString(R.styleable.WhoCallsPromoItemView_title));

        final TextView summary = root.findViewById(R.id.whocalls_promo_item_summary);
        summary.setText(attributes.getString(R.styleable.WhoCallsPromoItemView_summary));

        final ImageView image = root.findViewById(R.id.whocalls_promo_item_image);
        // A missing icon attribute yields resource id 0, which leaves the image empty. recycle
        // must come after the last attribute read, because the TypedArray is released for reuse.
        image.setImageResource(attributes.getResourceId(R.styleable.WhoCallsPromoItemView_icon, 0));

        attributes.recycle();
    }
}
