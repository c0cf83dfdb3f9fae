/*
 * At the end of the cleaning animation, shows the check mark and cleaned size and fades the result
 * text in. It then queues message 4099 on the UI handler for 1.5 seconds later and refreshes the
 * button state.
 */
package com.samsung.android.sm.ui.ram;

import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.samsung.android.sm.R;

/**
 * Shows the cleaning result text with a fade in when the animation ends.
 */
class CleanResultAnimListener implements Animation.AnimationListener {
    final RamFragment fragment;

    CleanResultAnimListener(RamFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.showCheckMark();
        fragment.showCleanedSize();
        // When the container exists, it is the view that gets shown and animated; otherwise the
        // text view alone is. Pending animations are cleared first so an earlier one does not keep
        // controlling the view.
        if (fragment.cleanRamTextContainer != null) {
            fragment.cleanRamTextContainer.clearAnimation();
            fragment.cleanRamText.setVisibility(View.VISIBLE);
            fragment.cleanRamTextContainer.setVisibility(View.VISIBLE);
        } else {
            fragment.cleanRamText.clearAnimation();
            fragment.cleanRamText.setVisibility(View.VISIBLE);
        }
        Animation anim = AnimationUtils.loadAnimation(fragment.context, R.anim.alpha_fade_in);
        // Overrides whatever duration the fade-in resource sets with 200 ms.
        anim.setDuration(200);
        if (fragment.cleanRamTextContainer != null) {
            fragment.cleanRamTextContainer.startAnimation(anim);
        } else {
            fragment.cleanRamText.startAnimation(anim);
        }
        Message cpuCleanStart = new Message();
        cpuCleanStart.what = 4099;
        fragment.uiHandler.sendMessageDelayed(cpuCleanStart, 1500);
        fragment.updateButtonsState();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
