// Stand-in for the data binding compiler's generated mapper of the base module.
package com.lanvelor.mobiletour.base;

import androidx.databinding.DataBinderMapper;

import java.util.Collections;
import java.util.List;

/** The base module has no binding layouts, so it maps nothing, as the adapters library mapper it depends on. */
public class DataBinderMapperImpl extends androidx.databinding.library.baseAdapters.DataBinderMapperImpl {
    @Override
    public List<DataBinderMapper> collectDependencies() {
        return Collections.<DataBinderMapper>singletonList(
                new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    }
}
