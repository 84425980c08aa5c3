/*
 * Null-tolerant emptiness check: a null collection counts as empty.
 */
package com.lanvelor.mobiletour.base.foundation.utils.comm;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
