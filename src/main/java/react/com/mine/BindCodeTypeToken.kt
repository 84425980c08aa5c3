/*
 * Gson type token for CommonModel<BindCodeBean>, used to parse the share-code response.
 */
package react.com.mine

import com.google.gson.reflect.TypeToken
import com.lanvelor.mobiletour.base.foundation.bean.CommonModel

import react.com.mine.sharePromotion.BindCodeBean

class BindCodeTypeToken : TypeToken<CommonModel<BindCodeBean>>()
