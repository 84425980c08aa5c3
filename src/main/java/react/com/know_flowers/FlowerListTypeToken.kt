/*
 * Carries the full generic response type so Gson can parse the flower array.
 */
package react.com.know_flowers

import com.google.gson.reflect.TypeToken
import com.lanvelor.mobiletour.base.foundation.bean.CommonModel

class FlowerListTypeToken : TypeToken<CommonModel<Array<Flower>>>()
