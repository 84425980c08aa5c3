// Stand-in for the data binding compiler's generated androidx.databinding.DataBinderMapperImpl.
package androidx.databinding;

/**
 * The app's mapper: merges the mappers of the modules that have binding layouts. They are named
 * here and loaded by name, so this file compiles without them; a module's mapper brings its own
 * dependencies (base, baseAdapters) through collectDependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    static final String[] MODULE_MAPPERS = {
            "react.com.mine.DataBinderMapperImpl",
            "com.lanvelor.mobiletour.home.DataBinderMapperImpl",
    };

    DataBinderMapperImpl() {
        for (String name : MODULE_MAPPERS) {
            try {
                addMapper((DataBinderMapper) Class.forName(name).getDeclaredConstructor().newInstance());
            } catch (ClassNotFoundException e) {
                // That module is not in the build.
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + name, e);
            }
        }
    }
}
