package com.lorrerio.restlibrary.model

/**
 * What every shop form has: FixedShop in the onboarding list, CurrentShop once signed in.
 */
abstract class Shop {
    abstract val id: String

    abstract val name: String

    /**
     * May be null; readers reach the cover through safe calls.
     */
    abstract val images: ShopImages?

    abstract val path_name: String

    abstract val address: String

    abstract val city: String
}
