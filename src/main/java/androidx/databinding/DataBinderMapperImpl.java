package androidx.databinding;

/**
 * The app's root data-binding mapper, as the build's data-binding step would generate it: it registers
 * the app module's mapper, whose dependencies are added with it.
 */
class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.jalsarix.trafficsafe.DataBinderMapperImpl());
  }
}
