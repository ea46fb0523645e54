/*
 * Maps inflated layouts to their data binding classes for the Android data binding framework. A
 * layout resource id is first translated through a lookup table into an internal code from 1 to 6.
 * That code picks which binding class to build, once the root view's tag matches the expected
 * layout tag. getLayoutId runs the reverse path, from a tag string back to the resource id. The
 * nested lookup holders are filled in static initializers, and the mapper returned by
 * collectDependencies is consulted alongside this one.
 */
package com.brideno.core;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brideno.core.databinding.FragmentV2ContentVideoDetailBindingImpl;
import com.brideno.core.databinding.FragmentV2PostDetailBindingImpl;
import com.brideno.core.databinding.FragmentV2VideoDetailBindingImpl;
import com.brideno.core.databinding.ItemHeaderUpNextBindingImpl;
import com.brideno.core.databinding.ItemV2UpNextBindingImpl;
import com.brideno.core.databinding.V2ContentVideoDetailBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_FRAGMENTV2CONTENTVIDEODETAIL = 1;

  private static final int LAYOUT_FRAGMENTV2POSTDETAIL = 2;

  private static final int LAYOUT_FRAGMENTV2VIDEODETAIL = 3;

  private static final int LAYOUT_ITEMHEADERUPNEXT = 4;

  private static final int LAYOUT_ITEMV2UPNEXT = 5;

  private static final int LAYOUT_V2CONTENTVIDEODETAIL = 6;

  /**
   * Keys are R.layout ids and values are the internal codes; codes start at 1 because
   * SparseIntArray.get returns 0 for a missing key, which getDataBinder reads as an unknown
   * layout.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_v2_content_video_detail, LAYOUT_FRAGMENTV2CONTENTVIDEODETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_v2_post_detail, LAYOUT_FRAGMENTV2POSTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_v2_video_detail, LAYOUT_FRAGMENTV2VIDEODETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_header_up_next, LAYOUT_ITEMHEADERUPNEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_v2_up_next, LAYOUT_ITEMV2UPNEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.v2_content_video_detail, LAYOUT_V2CONTENTVIDEODETAIL);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example R.layout.item_v2_up_next yields 5 and selects the ItemV2UpNextBindingImpl case,
    // while a layout not in the table yields 0, skips the block and ends in null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A null tag on a known layout is treated as an error rather than a miss.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTV2CONTENTVIDEODETAIL: {
          // Each case accepts only the exact tag string for its layout; any other tag throws with
          // the received value in the message instead of falling through to null.
          if ("layout/fragment_v2_content_video_detail_0".equals(tag)) {
            return new FragmentV2ContentVideoDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_v2_content_video_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTV2POSTDETAIL: {
          if ("layout/fragment_v2_post_detail_0".equals(tag)) {
            return new FragmentV2PostDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_v2_post_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTV2VIDEODETAIL: {
          if ("layout/fragment_v2_video_detail_0".equals(tag)) {
            return new FragmentV2VideoDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_v2_video_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHEADERUPNEXT: {
          if ("layout/item_header_up_next_0".equals(tag)) {
            return new ItemHeaderUpNextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_header_up_next is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMV2UPNEXT: {
          if ("layout/item_v2_up_next_0".equals(tag)) {
            return new ItemV2UpNextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_v2_up_next is invalid. Received: " + tag);
        }
        case  LAYOUT_V2CONTENTVIDEODETAIL: {
          if ("layout/v2_content_video_detail_0".equals(tag)) {
            return new V2ContentVideoDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for v2_content_video_detail is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array has no first view to inspect, so null is returned before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For a known layout a missing tag on the first view throws; in every other case this method
    // returns null.
    if(localizedLayoutId > 0) {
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
    // Reverse lookup: "layout/item_v2_up_next_0" gives R.layout.item_v2_up_next, while a null or
    // unlisted tag gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is registered, mapping to "_all"; any other id returns null from SparseArray.get.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Each table lives in its own holder class, so its static initializer builds it on first access
   * to that holder.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/fragment_v2_content_video_detail_0", R.layout.fragment_v2_content_video_detail);
      sKeys.put("layout/fragment_v2_post_detail_0", R.layout.fragment_v2_post_detail);
      sKeys.put("layout/fragment_v2_video_detail_0", R.layout.fragment_v2_video_detail);
      sKeys.put("layout/item_header_up_next_0", R.layout.item_header_up_next);
      sKeys.put("layout/item_v2_up_next_0", R.layout.item_v2_up_next);
      sKeys.put("layout/v2_content_video_detail_0", R.layout.v2_content_video_detail);
    }
  }
}
