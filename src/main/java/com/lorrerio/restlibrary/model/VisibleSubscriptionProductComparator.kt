package com.lorrerio.restlibrary.model

import java.util.Comparator

/**
 * Orders products whose id is in ids before the others; within each group items compare equal, so
 * a stable sort keeps their order.
 */
class VisibleSubscriptionProductComparator(private val ids: List<String>) : Comparator<SubscriptionProduct> {
    override fun compare(lhs: SubscriptionProduct, rhs: SubscriptionProduct): Int {
        //avere un valore negativo significa che lhs sta prima di rhs
        return when {
            // Each id lookup is a linear scan of ids.
            ids.contains(lhs.id) && !ids.contains(rhs.id) -> -1
            ids.contains(rhs.id) && !ids.contains(lhs.id) -> 1
            else -> 0
        }
    }
}
