/*
 * Builds the post-signup message from the user's signup_assigned data, or returns null when there
 * is nothing to report.
 */
package com.lorrerio.attivitapp_smartphone

import android.content.Context
import com.lorrerio.restlibrary.model.CurrentUser

internal object SignupFeedback {

    fun message(context: Context, user: CurrentUser): String? {
        val assignment = user.signup_assigned ?: return null

        val points = assignment.coins
        // Coins take priority over a product. Zero or null coins fall through to the product
        // check.
        if (assignment.isCoins && points != null && points > 0) {
            return context.getString(R.string.signup_coins_assigned, points)
        }

        if (assignment.isProduct) {
            // If no right in user.rights matches right_id, no product message is produced.
            val rightTitle = user.rights.firstOrNull { it.id == assignment.right_id }?.title
            if (rightTitle != null) {
                return context.getString(R.string.signup_right_assigned, rightTitle)
            }
        }

        return null
    }
}
