/*
 * Gson type token for CommonModel<String>, used to parse avatar upload responses.
 */
package react.com.mine

import com.google.gson.reflect.TypeToken
import com.lanvelor.mobiletour.base.foundation.bean.CommonModel

class StringModelTypeToken : TypeToken<CommonModel<String>>()
