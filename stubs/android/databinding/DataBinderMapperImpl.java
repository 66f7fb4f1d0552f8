// Stand-in for the app-generated data-binding mapper (made by the Android build, not served): joins the app's mapper.
package android.databinding;

class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new de.ralvatia.DataBinderMapperImpl());
    }
}
