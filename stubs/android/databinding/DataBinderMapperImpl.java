// Stand-in for the app-generated data-binding mapper (made by the Android build, not served): joins the app's
// mapper de.ralvatia.DataBinderMapperImpl. It is looked up by name, so this runtime also builds while that
// mapper is still left out of the build; then no layout is known.
package android.databinding;

class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        try {
            addMapper((DataBinderMapper) Class.forName("de.ralvatia.DataBinderMapperImpl")
                    .getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            // The app's mapper is not in the build.
        }
    }
}
