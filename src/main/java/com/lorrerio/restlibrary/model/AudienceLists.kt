package com.lorrerio.restlibrary.model

/**
 * Targeting among personalized lists. A promotion targets one or more `entity_lists` — you are
 * eligible if you belong to at least one of the targeted lists.
 */
object AudienceLists {
    /**
     * @param entityListIds the lists the promotion targets (empty => listless / everyone).
     * @param memberListIds the lists the member belongs to.
     * @return true if the member is in **at least one** of the lists targeted by the promotion; if
     *   the promotion is listless (empty `entityListIds`) it always returns true.
     */
    @JvmStatic
    fun isEligible(entityListIds: List<String>?, memberListIds: List<String>?): Boolean {
        // An empty or null target list means everyone, even a member with no lists.
        if (entityListIds.isNullOrEmpty()) return true
        if (memberListIds.isNullOrEmpty()) return false
        // Example: targets ["a","b"], member ["b","c"] gives true because "b" is shared.
        return entityListIds.any { memberListIds.contains(it) }
    }
}
