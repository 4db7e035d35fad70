// Stand-in for BoomMenu's TextInsideCircleButton, used because BoomMenu is not served here.
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A round button with an image above its text. Pressed, it takes the highlighted colours. Its
 * content description is its text, so it can be found by that text.
 */
public class TextInsideCircleButton extends BoomButton {

    /**
     * Every button here is a fixed 88 dp circle with a fixed 28 dp image, and the builder has no
     * setting to change either. BoomMenu's builder can set the button radius.
     */
    private static final int SIZE_DP = 88;
    private static final int IMAGE_DP = 28;
    private static final int MARGIN_DP = 8;

    public TextInsideCircleButton(Context context, Builder builder) {
        super(context);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, circle(builder.mHighlightedColor));
        background.addState(new int[]{}, circle(builder.mNormalColor));
        setBackground(background);
        setElevation(builder.mShadowEffect ? dp(4) : 0);
        setContentDescription(builder.mNormalText);

        ImageView image = new ImageView(context);
        if (builder.mNormalImageRes != 0) {
            image.setImageResource(builder.mNormalImageRes);
        }
        addView(image, new LinearLayout.LayoutParams(dp(IMAGE_DP), dp(IMAGE_DP)));

        TextView text = new TextView(context);
        text.setText(builder.mNormalText);
        text.setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}},
                new int[]{builder.mHighlightedTextColor, builder.mNormalTextColor}));
        text.setDuplicateParentStateEnabled(true);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        if (builder.mTypeface != null) {
            text.setTypeface(builder.mTypeface);
        }
        Rect padding = builder.mTextPadding;
        text.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        addView(text, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(SIZE_DP), dp(SIZE_DP));
        params.setMargins(dp(MARGIN_DP), dp(MARGIN_DP), dp(MARGIN_DP), dp(MARGIN_DP));
        setLayoutParams(params);
    }

    private static GradientDrawable circle(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * The image, text, colours and click listener of one TextInsideCircleButton.
     */
    public static class Builder extends BoomButtonBuilder {

        private int mNormalImageRes = 0;
        private String mNormalText = "";
        private int mNormalColor = 0xffffffff;
        private int mNormalTextColor = 0xff000000;
        private int mHighlightedColor = 0xffdddddd;
        private int mHighlightedTextColor = 0xff000000;
        private boolean mShadowEffect = true;
        private Rect mTextPadding = new Rect();
        private Typeface mTypeface;

        public Builder normalImageRes(int imageRes) {
            mNormalImageRes = imageRes;
            return this;
        }

        public Builder normalText(String text) {
            mNormalText = text;
            return this;
        }

        public Builder normalColor(int color) {
            mNormalColor = color;
            return this;
        }

        public Builder normalTextColor(int color) {
            mNormalTextColor = color;
            return this;
        }

        public Builder highlightedColor(int color) {
            mHighlightedColor = color;
            return this;
        }

        public Builder highlightedTextColor(int color) {
            mHighlightedTextColor = color;
            return this;
        }

        public Builder shadowEffect(boolean shadowEffect) {
            mShadowEffect = shadowEffect;
            return this;
        }

        public Builder textPadding(Rect padding) {
            mTextPadding = padding;
            return this;
        }

        public Builder typeface(Typeface typeface) {
            mTypeface = typeface;
            return this;
        }

        public Builder listener(OnBMClickListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public BoomButton build(Context context) {
            return new TextInsideCircleButton(context, this);
        }
    }
}
