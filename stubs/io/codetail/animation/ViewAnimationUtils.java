// Stand-in for the CircularReveal library's io.codetail.animation.ViewAnimationUtils: hands on to the
// platform's android.view.ViewAnimationUtils; a view that no hardware renderer draws (the JVM host)
// can't run the platform's reveal, so there the radius is animated here as a clip on the view.
package io.codetail.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;

public class ViewAnimationUtils {
    public static Animator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        if (view.isHardwareAccelerated())
            return android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
        ValueAnimator animator = ValueAnimator.ofFloat(startRadius, endRadius);
        animator.addUpdateListener(update -> {
            int radius = Math.round((float) update.getAnimatedValue());
            // The clip is a square of side twice the radius, not the platform's circle.
            view.setClipBounds(new Rect(centerX - radius, centerY - radius, centerX + radius, centerY + radius));
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setClipBounds(null);
            }
        });
        return animator;
    }
}
