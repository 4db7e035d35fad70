// Stand-in for BoomMenu's BoomMenuButton, used because BoomMenu is not served here.
package com.nightonke.boommenu;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.nightonke.boommenu.BoomButtons.BoomButton;
import com.nightonke.boommenu.BoomButtons.BoomButtonBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu button. A click shows one button per builder, in the order added, in a column on a
 * dimmed layer over the activity's content. Clicking a shown button tells its OnBMClickListener
 * and the OnBoomListener its index, then hides the buttons; clicking the dimmed background, or
 * this button again, only hides them. Showing and hiding happen at once, with no animation.
 */
public class BoomMenuButton extends FrameLayout {

    private static final int DIM_COLOR = 0x99000000;

    private final List<BoomButtonBuilder> mBuilders = new ArrayList<BoomButtonBuilder>();
    private OnBoomListener mOnBoomListener;
    private FrameLayout mLayer;

    public BoomMenuButton(Context context) {
        super(context);
        setClickable(true);
    }

    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public BoomMenuButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    public void addBuilder(BoomButtonBuilder builder) {
        mBuilders.add(builder);
    }

    public void setOnBoomListener(OnBoomListener listener) {
        mOnBoomListener = listener;
    }

    public boolean isBoomed() {
        return mLayer != null;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (isBoomed()) {
            reboom();
        } else {
            boom();
        }
        return handled;
    }

    /** Shows the buttons. */
    public void boom() {
        // The buttons appear and disappear at once, with no animation. BoomMenu instead animates
        // them out from the menu button and back.
        ViewGroup root = findRoot();
        if (isBoomed() || mBuilders.isEmpty() || root == null) {
            return;
        }
        if (mOnBoomListener != null) {
            mOnBoomListener.onBoomWillShow();
        }
        mLayer = new FrameLayout(getContext());
        mLayer.setBackgroundColor(DIM_COLOR);
        mLayer.setTranslationZ(1000f);
        mLayer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBoomListener != null) {
                    mOnBoomListener.onBackgroundClick();
                }
                reboom();
            }
        });
        // The buttons always stand in one centred column, in the order they were added. BoomMenu
        // places them by its piece and button place settings.
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        for (int i = 0; i < mBuilders.size(); i++) {
            final int index = i;
            final BoomButton button = mBuilders.get(i).build(getContext());
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonClick(index, button);
                }
            });
            column.addView(button);
        }
        mLayer.addView(column, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.addView(mLayer, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        if (mOnBoomListener != null) {
            mOnBoomListener.onBoomDidShow();
        }
    }

    /** Hides the buttons. */
    public void reboom() {
        if (!isBoomed()) {
            return;
        }
        if (mOnBoomListener != null) {
            mOnBoomListener.onBoomWillHide();
        }
        ViewGroup parent = (ViewGroup) mLayer.getParent();
        if (parent != null) {
            parent.removeView(mLayer);
        }
        mLayer = null;
        if (mOnBoomListener != null) {
            mOnBoomListener.onBoomDidHide();
        }
    }

    private void onButtonClick(int index, BoomButton button) {
        if (mBuilders.get(index).getListener() != null) {
            mBuilders.get(index).getListener().onBoomButtonClick(index);
        }
        if (mOnBoomListener != null) {
            mOnBoomListener.onClicked(index, button);
        }
        reboom();
    }

    /** The activity's content frame, or the top of this view's tree when there is no activity. */
    private ViewGroup findRoot() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            View content = ((Activity) context).findViewById(android.R.id.content);
            if (content instanceof ViewGroup) {
                return (ViewGroup) content;
            }
        }
        View top = getRootView();
        return top instanceof ViewGroup ? (ViewGroup) top : null;
    }
}
