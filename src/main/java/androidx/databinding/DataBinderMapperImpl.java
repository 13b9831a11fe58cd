/*
 * Adds the app package's mapper, so merged binding lookups also cover its layouts.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.brirato.tailorpro2015.DataBinderMapperImpl());
  }
}
