/*
 * Maps this module's three layouts to their binding classes and converts between layout tags,
 * layout resource ids and variable ids. LAYOUT_IDS turns an Android layout resource id into a
 * small local constant. getDataBinder switches on that constant and checks the root view's tag
 * before building the matching binding. LayoutIdMap and BrIdNames are lookups in the other
 * direction, serving getLayoutId and convertBrIdToString. collectDependencies lists the mappers of
 * other modules.
 */
package react.com.mine;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import react.com.mine.databinding.MineLayoutBindingImpl;
import react.com.mine.databinding.MineOrderPage1BindingImpl;
import react.com.mine.databinding.MineOrderPage2BindingImpl;

/**
 * DataBinder mapper
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_MINELAYOUT = 1;
  private static final int LAYOUT_MINEORDERPAGE1 = 2;
  private static final int LAYOUT_MINEORDERPAGE2 = 3;
  /**
   * SparseIntArray.get returns 0 for a missing key, so 0 can never be a local constant; the three
   * constants start at 1.
   */
  private static final SparseIntArray LAYOUT_IDS = new SparseIntArray(3);
  static {
    LAYOUT_IDS.put(react.com.mine.R.layout.mine_layout, LAYOUT_MINELAYOUT);
    LAYOUT_IDS.put(react.com.mine.R.layout.mine_order_page1, LAYOUT_MINEORDERPAGE1);
    LAYOUT_IDS.put(react.com.mine.R.layout.mine_order_page2, LAYOUT_MINEORDERPAGE2);
  }
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
    // A layout from another module maps to 0, fails this test and falls through to return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag is required because it is the only way to confirm the view was inflated from the
      // expected layout.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_MINELAYOUT: {
          // Example: R.layout.mine_order_page1 maps to 2, and its root must carry exactly
          // "layout/mine_order_page1_0" before a MineOrderPage1BindingImpl is built. Any other tag
          // for a known layout throws rather than returning null.
          if ("layout/mine_layout_0".equals(tag)) {
            return new MineLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mine_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_MINEORDERPAGE1: {
          if ("layout/mine_order_page1_0".equals(tag)) {
            return new MineOrderPage1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mine_order_page1 is invalid. Received: " + tag);
        }
        case  LAYOUT_MINEORDERPAGE2: {
          if ("layout/mine_order_page2_0".equals(tag)) {
            return new MineOrderPage2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mine_order_page2 is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. After that check this overload returns null for
      // every layout, known or not.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Reverse of the tag check in getDataBinder: a tag such as "layout/mine_layout_0" gives back
    // R.layout.mine_layout. A null or unknown tag gives 0.
    Integer tmpVal = LayoutIdMap.idByTag.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id with no entry, so an id such as 4 yields null.
    String tmpVal = BrIdNames.brNames.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Lists the two other mappers this one relies on.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.lanvelor.mobiletour.base.DataBinderMapperImpl());
    return result;
  }

  /**
   * Ids 0 to 3 match the values in BindingIds, paired with the names bound in the layouts.
   */
  private static class BrIdNames {
    static final SparseArray<String> brNames = new SparseArray<String>(5);
    static {
      brNames.put(0, "_all");
      brNames.put(1, "viewModel");
      brNames.put(2, "orderClick");
      brNames.put(3, "mineClick");
    }
  }

  /**
   * Keys are the same tag strings that getDataBinder compares against.
   */
  private static class LayoutIdMap {
    static final HashMap<String, Integer> idByTag = new HashMap<String, Integer>(3);
    static {
      idByTag.put("layout/mine_layout_0", react.com.mine.R.layout.mine_layout);
      idByTag.put("layout/mine_order_page1_0", react.com.mine.R.layout.mine_order_page1);
      idByTag.put("layout/mine_order_page2_0", react.com.mine.R.layout.mine_order_page2);
    }
  }
}
