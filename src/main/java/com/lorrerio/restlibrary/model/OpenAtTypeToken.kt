/*
 * Gives Gson the opening-hours map type that CurrentShop.getOpenAt parses back.
 */
package com.lorrerio.restlibrary.model

import com.google.gson.reflect.TypeToken

class OpenAtTypeToken : TypeToken<Map<String, List<ShopTimeTablesDay>>>() {
}
