/*
 * Shows the handler's confirm layout when its animation starts. End, cancel and repeat do nothing.
 */
package com.lorrerio.attivitapp_smartphone

import android.animation.Animator
import android.view.View

internal class ConfirmLayoutAnimatorListener(private val handler: CoinsHandler) :
    Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {
        // confirm_layout must already be set, or the non-null assertion throws.
        handler.confirm_layout!!.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animator: Animator) {}
    override fun onAnimationCancel(animator: Animator) {}
    override fun onAnimationRepeat(animator: Animator) {}
}
