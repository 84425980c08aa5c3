/*
 * Pairs one advert's base settings with its list of resources.
 */
package com.lanvelor.mobiletour.base.foundation.bean

class AdInfo {
    var advertBaseInfo: AdvertBaseInfo? = null
    var advertResources: List<AdvertResource>? = null
}
