// Stand-in for the data-binding runtime (androidx.databinding runtime is not served): the merger the build would generate for the app module.
package androidx.databinding;

import android.util.Log;

/**
 * The process-wide mapper DataBindingUtil uses: the app module's generated
 * de.ralvatia.DataBinderMapperImpl (and its dependencies), loaded by class name.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    static final String APP_MAPPER = "de.ralvatia.DataBinderMapperImpl";

    DataBinderMapperImpl() {
        try {
            addMapper((DataBinderMapper) Class.forName(APP_MAPPER).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException | ClassCastException | LinkageError e) {
            Log.w("DataBinding", "No data-binding mapper " + APP_MAPPER + ": " + e);
        }
    }
}
