/*
 * Carries the full generic tab response type so Gson can rebuild the element type of the list.
 */
package react.com.map.activity

import com.google.gson.reflect.TypeToken
import com.lanvelor.mobiletour.base.foundation.bean.CommonModel
import react.com.map.bean.MapTabItem

internal class TabListTypeToken : TypeToken<CommonModel<ArrayList<MapTabItem>>>()
