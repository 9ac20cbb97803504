/*
 * A frame layout that works as a button: a registered callback runs right after a short scale-down
 * animation starts on the view itself. Only the attribute-set constructor exists, so the view is
 * meant to be created from a layout.
 */
package com.telmenia.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.gaoge.dtwzb.R;

public class ButtonView extends FrameLayout {

    private Context  context = null;

    public ButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Loads a fresh animation on each click and starts it on this view, so a quick second tap
     * restarts it.
     */
    private void playClickAnimation()
    {
        Animation clickBtnAnim = AnimationUtils.loadAnimation(context, R.anim.btn_scale_down);
        startAnimation(clickBtnAnim);
    }

    public interface ClickCallback {
        void onClick(View v);
    };

    /**
     * Each call replaces the previous click listener, so only the most recent callback is invoked.
     */
    public void setClickCallback(ClickCallback callback)
    {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playClickAnimation();

                callback.onClick(v);
            }
        });
    }
}
