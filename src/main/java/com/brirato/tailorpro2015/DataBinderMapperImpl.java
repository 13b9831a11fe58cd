/*
 * Resolves data-binding objects for seven layouts by resource id and root view tag. getDataBinder
 * converts the resource id into a small local id through INTERNAL_LAYOUT_ID_LOOKUP. It then checks
 * the view's tag against the one expected string for that layout and builds the matching binding
 * class. getLayoutId does the reverse lookup from tag to resource id, and collectDependencies adds
 * the base-adapters mapper so its bindings can be resolved as well.
 */
package com.brirato.tailorpro2015;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brirato.tailorpro2015.databinding.ActivityFinReportBindingImpl;
import com.brirato.tailorpro2015.databinding.ActivityMarketListBindingImpl;
import com.brirato.tailorpro2015.databinding.ActivityMarketListDetailBindingImpl;
import com.brirato.tailorpro2015.databinding.ActivityProductionCostDetailBindingImpl;
import com.brirato.tailorpro2015.databinding.ActivityRevenueDetailBindingImpl;
import com.brirato.tailorpro2015.databinding.LinearLayoutWithCheckboxDeleteBindingImpl;
import com.brirato.tailorpro2015.databinding.LinearLayoutWithDeleteBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can mean a
   * layout this mapper does not handle.
   */
  private static final int LAYOUT_ACTIVITYFINREPORT = 1;

  private static final int LAYOUT_ACTIVITYMARKETLIST = 2;

  private static final int LAYOUT_ACTIVITYMARKETLISTDETAIL = 3;

  private static final int LAYOUT_ACTIVITYPRODUCTIONCOSTDETAIL = 4;

  private static final int LAYOUT_ACTIVITYREVENUEDETAIL = 5;

  private static final int LAYOUT_LINEARLAYOUTWITHCHECKBOXDELETE = 6;

  private static final int LAYOUT_LINEARLAYOUTWITHDELETE = 7;

  /**
   * Sized for the seven layouts registered in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_fin_report, LAYOUT_ACTIVITYFINREPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_market_list, LAYOUT_ACTIVITYMARKETLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_market_list_detail, LAYOUT_ACTIVITYMARKETLISTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_production_cost_detail, LAYOUT_ACTIVITYPRODUCTIONCOSTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_revenue_detail, LAYOUT_ACTIVITYREVENUEDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.linear_layout_with_checkbox_delete, LAYOUT_LINEARLAYOUTWITHCHECKBOXDELETE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.linear_layout_with_delete, LAYOUT_LINEARLAYOUTWITHDELETE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id not in the table yields 0, and the method returns null without reading the tag.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose view has no tag is an error rather than a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYFINREPORT: {
          // The tag must equal this exact string, the same key InnerLayoutIdLookup maps back to
          // the layout; any other tag, such as one with a different suffix, throws with the
          // received value. Each case below follows this pattern.
          if ("layout/activity_fin_report_0".equals(tag)) {
            return new ActivityFinReportBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_fin_report is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMARKETLIST: {
          if ("layout/activity_market_list_0".equals(tag)) {
            return new ActivityMarketListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_market_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMARKETLISTDETAIL: {
          if ("layout/activity_market_list_detail_0".equals(tag)) {
            return new ActivityMarketListDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_market_list_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRODUCTIONCOSTDETAIL: {
          if ("layout/activity_production_cost_detail_0".equals(tag)) {
            return new ActivityProductionCostDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_production_cost_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREVENUEDETAIL: {
          if ("layout/activity_revenue_detail_0".equals(tag)) {
            return new ActivityRevenueDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_revenue_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_LINEARLAYOUTWITHCHECKBOXDELETE: {
          if ("layout/linear_layout_with_checkbox_delete_0".equals(tag)) {
            return new LinearLayoutWithCheckboxDeleteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for linear_layout_with_checkbox_delete is invalid. Received: " + tag);
        }
        case  LAYOUT_LINEARLAYOUTWITHDELETE: {
          if ("layout/linear_layout_with_delete_0".equals(tag)) {
            return new LinearLayoutWithDeleteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for linear_layout_with_delete is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] is only read when it
    // exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // With no cases here, a known layout whose first view is tagged still reaches the final
      // null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Both a null tag and a tag absent from the map give 0; the null check on tmpVal avoids
    // unboxing null.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is registered, so any other id returns null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Holds the single entry, id 0 for _all, matching BR._all.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Its map is built when sKeys is first read, not when the outer class loads; the keys must stay
   * identical to the tag strings checked in getDataBinder.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(7);

    static {
      sKeys.put("layout/activity_fin_report_0", R.layout.activity_fin_report);
      sKeys.put("layout/activity_market_list_0", R.layout.activity_market_list);
      sKeys.put("layout/activity_market_list_detail_0", R.layout.activity_market_list_detail);
      sKeys.put("layout/activity_production_cost_detail_0", R.layout.activity_production_cost_detail);
      sKeys.put("layout/activity_revenue_detail_0", R.layout.activity_revenue_detail);
      sKeys.put("layout/linear_layout_with_checkbox_delete_0", R.layout.linear_layout_with_checkbox_delete);
      sKeys.put("layout/linear_layout_with_delete_0", R.layout.linear_layout_with_delete);
    }
  }
}
