/*
 * Renders one caller-info card: the phone, a title or a short title, a description, a colored info
 * block and a logo. Its data comes either from XML attributes, read in the constructor and applied
 * once the child views exist, or from setInfo calls. onViewAdded looks up the child views and
 * attaches a fresh InfoPresenter. setInfo then picks which View2 methods run, based on which of
 * title and description are empty and whether the type is SPAM. onDetachedFromWindow detaches the
 * presenter and drops every view reference.
 */
package ru.yandex.aon.library.search.presentation.overlay.card;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ImageViewCompat;

import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.common.utils.PhoneUtils;
import ru.yandex.aon.library.search.R;
import ru.yandex.aon.library.search.info.InfoModel;

public class InfoLayout extends CardView implements InfoContract.View2 {
    public TextView titleView;
    public TextView phoneView;
    public TextView smallTitleView;
    /**
     * Package-visible so CardOverlay can show it while the card is being dragged.
     */
    View helpGroup;
    public TextView descriptionView;
    private View infoBlock;
    private ImageView yandexLogo;
    private ImageView descriptionDot;
    private ImageView smallTitleDot;
    /**
     * Both fields come from XML attributes and are kept for onViewAdded to apply. standaloneLogo
     * also decides the logo tint in the neutral state.
     */
    private InfoModel info;
    private boolean standaloneLogo;
    private InfoPresenter presenter;

    public InfoLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = context.getTheme().
                    obtainStyledAttributes(attributeSet, R.styleable.InfoLayout, 0, 0);
            try {
                String phone = obtainStyledAttributes.getString(R.styleable.InfoLayout_aon_phone);
                // The attributes are applied only when a phone is given; otherwise title,
                // description, type and the logo flag are ignored.
                if (!TextUtils.isEmpty(phone)) {
                    InfoModel.Builder newBuilder = InfoModel.newBuilder();
                    newBuilder.phoneNumber = PhoneNumber.of(phone, PhoneUtils.getCountryCode(getContext()));
                    newBuilder.title = obtainStyledAttributes.getString(R.styleable.InfoLayout_aon_title);
                    newBuilder.description = obtainStyledAttributes.getString(R.styleable.InfoLayout_aon_description);
                    // The aon_type integer is used as an index into InfoModel.Type.values(),
                    // defaulting to 0, and a value outside that range throws.
                    newBuilder.type = InfoModel.Type.values()[obtainStyledAttributes.getInteger(R.styleable.InfoLayout_aon_type, 0)];
                    this.info = newBuilder.build();
                    this.standaloneLogo = obtainStyledAttributes.getBoolean(R.styleable.InfoLayout_aon_standalone_logo, false);
                }
            } finally {
                // Recycled in finally, so the TypedArray is released even if reading an attribute
                // throws.
                obtainStyledAttributes.recycle();
            }
        }
        // Inflating adds the children, which calls onViewAdded and so sets up the views and the
        // presenter before the constructor returns.
        inflate(getContext(), R.layout.aon_info_layout, this);
    }

    /**
     * The neutral tint depends on the logo variant. setNegative bypasses this and always uses
     * white.
     */
    private void updateLogoColor() {
        setLogoColor(this.standaloneLogo ? R.color.aon_info_standalone_icon_color : R.color.aon_yandex_color);
    }

    private void setLogoColor(int color) {
        ColorStateList valueOf = ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(getContext(), color));
        ImageViewCompat.setImageTintList(this.yandexLogo, valueOf);
    }

    @Override
    public final void setNeutral() {
        this.smallTitleDot.setImageResource(R.drawable.aon_info_neutral_dot);
        this.descriptionDot.setImageResource(R.drawable.aon_info_neutral_dot);
        // Resetting the phone text color and the logo tint undoes what setNegative changed, so a
        // neutral model shown after a SPAM one looks correct.
        this.infoBlock.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.aon_neutral_bg));
        this.phoneView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.aon_text_color));
        updateLogoColor();
    }

    @Override
    public final void setPhone(String str) {
        this.phoneView.setVisibility(View.VISIBLE);
        this.phoneView.setText(str);
    }

    @Override
    public final void setNegative() {
        this.smallTitleDot.setImageResource(R.drawable.aon_info_negative_dot);
        this.descriptionDot.setImageResource(R.drawable.aon_info_negative_dot);
        this.infoBlock.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.aon_negative_color));
        this.phoneView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.aon_white));
        setLogoColor(R.color.aon_white);
    }

    @Override
    public final void setTitle(String str) {
        this.titleView.setVisibility(View.VISIBLE);
        this.titleView.setText(str);
    }

    @Override
    public final void setUndefined() {
        // Goes through setSmallTitle, so the description pair is hidden as well.
        setSmallTitle(getContext().getString(R.string.aon_foreground_notification_undefined));
    }

    @Override
    public final void setSmallTitle(String str) {
        // A small title and a description never show together, because each setter hides the
        // other's text and dot.
        this.descriptionDot.setVisibility(View.GONE);
        this.descriptionView.setVisibility(View.GONE);
        this.smallTitleDot.setVisibility(View.VISIBLE);
        this.smallTitleView.setVisibility(View.VISIBLE);
        this.smallTitleView.setText(str);
    }

    @Override
    public final void hideSmallTitle() {
        this.smallTitleView.setVisibility(View.GONE);
        this.smallTitleDot.setVisibility(View.GONE);
    }

    @Override
    public final void setDescription(String str) {
        this.smallTitleDot.setVisibility(View.GONE);
        this.smallTitleView.setVisibility(View.GONE);
        this.descriptionDot.setVisibility(View.VISIBLE);
        this.descriptionView.setVisibility(View.VISIBLE);
        this.descriptionView.setText(str);
    }

    @Override
    protected void onDetachedFromWindow() {
        // helpGroup is nulled here too, so CardOverlay's drag callbacks need the card to be
        // attached.
        this.presenter.detachView(this);
        this.infoBlock = null;
        this.phoneView = null;
        this.titleView = null;
        this.descriptionView = null;
        this.descriptionDot = null;
        this.yandexLogo = null;
        this.smallTitleView = null;
        this.smallTitleDot = null;
        this.helpGroup = null;
        super.onDetachedFromWindow();
    }

    /**
     * Called once per added child. Each call repeats the lookups and replaces the presenter with a
     * new attached one, so a child not yet added is found only by a later call.
     */
    @Override
    public void onViewAdded(View view) {
        super.onViewAdded(view);
        this.titleView = (TextView) findViewById(R.id.info_title);
        this.descriptionView = (TextView) findViewById(R.id.info_description);
        this.phoneView = (TextView) findViewById(R.id.info_phone);
        this.infoBlock = findViewById(R.id.info_block);
        this.yandexLogo = (ImageView) findViewById(R.id.yandex_logo);
        this.descriptionDot = (ImageView) findViewById(R.id.info_description_dot);
        this.smallTitleView = (TextView) findViewById(R.id.info_small_title);
        this.smallTitleDot = (ImageView) findViewById(R.id.info_small_title_dot);
        this.helpGroup = findViewById(R.id.help_group);
        this.presenter = new InfoPresenter();
        this.presenter.attachView(this);
        // Info given through XML attributes is applied once the views exist.
        if (this.info != null) {
            setStandaloneLogo(this.standaloneLogo);
            setInfo(this.info);
        }
    }

    /**
     * Does nothing unless the presenter reports an attached view, which holds between onViewAdded
     * and detach.
     */
    public void setInfo(InfoModel infoModel) {
        InfoPresenter infoPresenter = this.presenter;
        if (infoPresenter.isViewAttached()) {
            // Cleared first so a small or large title from an earlier model does not remain.
            infoPresenter.getView().hideSmallTitle();
            this.titleView.setVisibility(View.GONE);
            // When both are empty, the card shows the undefined small title, neutral colors and
            // the phone, and the SPAM check is skipped.
            if (TextUtils.isEmpty(infoModel.title) && TextUtils.isEmpty(infoModel.description)) {
                infoPresenter.getView().setUndefined();
                infoPresenter.getView().setNeutral();
                infoPresenter.showPhone(infoModel);
                return;
            }
            // SPAM selects negative colors even when only one of title or description is present.
            if (infoModel.type == InfoModel.Type.SPAM) {
                infoPresenter.getView().setNegative();
            } else {
                infoPresenter.getView().setNeutral();
            }
            infoPresenter.showPhone(infoModel);
            // A title without a description becomes the small title. With a description it becomes
            // the large title, and setDescription then hides the small-title pair. For example,
            // title "Shop" with an empty description shows only the small title, while both set
            // show the title and the description.
            if (!TextUtils.isEmpty(infoModel.title)) {
                if (TextUtils.isEmpty(infoModel.description)) {
                    infoPresenter.getView().setSmallTitle(infoModel.title);
                } else {
                    infoPresenter.getView().setTitle(infoModel.title);
                }
            }
            // A description without a title is shown alone.
            if (!TextUtils.isEmpty(infoModel.description)) {
                infoPresenter.getView().setDescription(infoModel.description);
            }
        }
    }

    /**
     * Changes the logo drawable, its end margin and its tint together. It uses yandexLogo, so it
     * must run after onViewAdded.
     */
    public void setStandaloneLogo(boolean standalone) {
        this.standaloneLogo = standalone;
        int logo = standalone ? R.drawable.aon_ic_standalone : R.drawable.aon_ic_yandex;
        int marginEnd = standalone ? R.dimen.aon_info_standalone_logo_margin_end : R.dimen.aon_info_yandex_logo_margin_end;
        this.yandexLogo.setImageResource(logo);
        updateLogoColor();
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.yandexLogo.getLayoutParams();
        // getDimension returns pixels as a float, which is truncated here. setLayoutParams makes
        // the new margin take effect.
        layoutParams.setMarginEnd((int) getContext().getResources().getDimension(marginEnd));
        this.yandexLogo.setLayoutParams(layoutParams);
    }
}
