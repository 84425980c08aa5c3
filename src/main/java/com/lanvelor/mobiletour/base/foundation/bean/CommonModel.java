/*
 * Generic response wrapper whose payload can arrive under either data or datas. The isDataExist
 * overloads decide whether a usable payload is present.
 */
package com.lanvelor.mobiletour.base.foundation.bean;

import com.lanvelor.mobiletour.base.foundation.network.BaseResponse;

import java.util.Collection;

/**
 * 类描述：用于自定义数据类时，减少重复代码
 *
 */
public class CommonModel<T> extends BaseResponse {

    public T data;
    public T datas;

    /**
     * 检查数据是否存在（即getCode() == 1且data不为Null和空）
     * @param usePrimary 是否使用data，否则是datas
     * @return 对象不为null且不为空时才为true
     */
    public boolean isDataExist(boolean usePrimary) {
        // Picks data or datas according to usePrimary. A null payload gives false right away. An
        // empty Collection also gives false. Otherwise the result depends only on getCode() being
        // 1. For example, code 1 with an empty list gives false, and code 1 with a one-item list
        // gives true.
        Object objectToCheck;

        if (usePrimary) {
            if (data == null) return false;
            objectToCheck = data;
        } else {
            if (datas == null) return false;
            objectToCheck = datas;
        }

        // 空集合也视为无数据
        if (objectToCheck instanceof Collection && ((Collection) objectToCheck).isEmpty()) {
            return false;
        }

        return getCode() == 1
                && true;

    }

    /**
     * 检查data值是否存在（即getCode() == 1且data不为Null和空）
     * @return 对象不为null且不为空时才为true
     */
    public boolean isDataExist() {
        // This checks data, not datas.
        return isDataExist(true);
    }

    /**
     * 检查list是否存在，即不为null和空，但是不检查返回码。
     * <p><b>注意</b>:这个函数只用于检查CommonModel中的data和datas两个Collection。
     * @param tToCheck 需要检查的对象
     * @return 对象不为null且不为空时才为true
     */
    public static <V extends Collection> boolean isDataExist(V tToCheck) {
        // This overload ignores the response code entirely and only rejects null or empty
        // collections.
        return tToCheck != null
                && !tToCheck.isEmpty();

    }
}
