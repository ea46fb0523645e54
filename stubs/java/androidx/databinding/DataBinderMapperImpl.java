// Stand-in for the class the data-binding compiler generates for the app (not served by any
// registry). DataBindingUtil's static initialiser loads it; it hands on to the app's own mapper.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.brideno.core.DataBinderMapperImpl());
    }
}
