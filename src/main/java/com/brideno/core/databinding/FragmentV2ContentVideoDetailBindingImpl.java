/*
 * Connects the views of fragment_v2_content_video_detail to the fields of its binding. A static
 * table gives each id its slot, and the public constructor has the data binding library walk the
 * view tree into an array of seven. The private constructor then hands slots one to six to the
 * base class and keeps slot zero, the root. With no variables or observed fields, the dirty flag
 * only records that a rebind was asked for, and executeBindings just clears it.
 */
package com.brideno.core.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.brideno.core.details_video.views.V2LVATabLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brideno.core.R;

/**
 * Binds layout fragment_v2_content_video_detail: its root (tag "layout/fragment_v2_content_video_detail_0") and the
 * views found by id.
 * The layout has no expressions.
 */
public class FragmentV2ContentVideoDetailBindingImpl extends FragmentV2ContentVideoDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers start at one because slot zero is kept for the root; the array length of
        // seven passed below is these six plus the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.AppBarLayout, 1);
        sViewsWithIds.put(R.id.collapsingToolbarLayout, 2);
        sViewsWithIds.put(R.id.contentScroll, 3);
        sViewsWithIds.put(R.id.scrollView, 4);
        sViewsWithIds.put(R.id.tabLayout, 5);
        sViewsWithIds.put(R.id.viewPager, 6);
    }
    @NonNull
    private final FrameLayout mboundView0;

    public FragmentV2ContentVideoDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentV2ContentVideoDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (CollapsingToolbarLayout) bindings[2]
            , (NestedScrollView) bindings[3]
            , (CoordinatorLayout) bindings[4]
            , (V2LVATabLayout) bindings[5]
            , (ViewPager) bindings[6]
            );
        // The root of the layout must be a FrameLayout, or this cast fails.
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clears the layout tag the library used to find the root, leaving the view's tag free for
        // other code.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 exists, standing for the whole binding; requestRebind then
                // schedules a later executeBindings pass.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
