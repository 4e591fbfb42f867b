package com.lorrerio.restlibrary.model

/**
 * I tipi fissi possibili di copertine da mostrare all'utente
 */
enum class CoverType {
    /**
     * Constant names are written to parcels and read back with valueOf, so renaming them breaks
     * existing data.
     */
    booster,
    product,
    campaign_event,
    campaign_promo,
    first_time_checkin,
    custom,
    subscription
}
