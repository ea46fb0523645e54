/*
 * Concrete binding for fragment_v2_post_detail. The static block tells mapBindings the layout's
 * shape: six view slots, an include at slot 3 inside slot 1, and two views found by id at slots 4
 * and 5. The constructor casts the slots into the parent's fields and clears their tags. It
 * registers contentDetail as a contained binding, then marks everything dirty. Dirty bit 0x1 is
 * set when contentDetail reports a change. Bit 0x2 comes only from invalidateAll and drives the
 * one binding expression, which tints closeButton with "PrimaryItemHEX".
 */
package com.brideno.core.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.brideno.V2Refactor.utilities.LVADataBinding;
import com.brideno.core.R;
import com.brideno.refactor.customView.v2.CircleBackgroundImageView;
import com.brideno.refactor.exoPlayer.CustomeFrameLayout;

public class FragmentV2PostDetailBindingImpl extends FragmentV2PostDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Six is the total number of binding slots, indices 0 to 5, and the array mapBindings
        // returns has this length.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        // The include sits inside the view at slot 1, the main linear layout, and its binding is
        // stored at slot 3.
        sIncludes.setIncludes(1, 
            new String[] {"fragment_v2_content_video_detail"},
            new int[] {3},
            new int[] {R.layout.fragment_v2_content_video_detail});
        sViewsWithIds = new SparseIntArray();
        // These two views have ids but no expressions, so they are found by id. Slots 0, 1 and 2
        // are the views that the constructor clears tags on.
        sViewsWithIds.put(R.id.progress_bar, 4);
        sViewsWithIds.put(R.id.close_button_2, 5);
    }

    public FragmentV2PostDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and fills a six-element array that the private
        // constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentV2PostDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 covers the single observed field, contentDetail, which
        // onFieldChange handles as id 0.
        super(bindingComponent, root, 1
            , (CircleBackgroundImageView) bindings[2]
            , (CircleBackgroundImageView) bindings[5]
            , (FragmentV2ContentVideoDetailBinding) bindings[3]
            , (CustomeFrameLayout) bindings[0]
            , (LinearLayout) bindings[1]
            , (ProgressBar) bindings[4]
            );
        this.closeButton.setTag(null);
        // Registers the included binding as local field 0, so that its change notifications reach
        // onFieldChange.
        setContainedBinding(this.contentDetail);
        this.layoutCollectionDetails.setTag(null);
        this.mainLinearLayout.setTag(null);
        setRootTag(root);
        // Sets flag 0x2 and schedules a rebind, so the first executeBindings applies the tint.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing drops any pending 0x1. The included binding is
                // invalidated directly on the next line instead.
                mDirtyFlags = 0x2L;
        }
        contentDetail.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending if this binding has any dirty bit, or if the included binding has work of its
        // own.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (contentDetail.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so that the included binding observes lifecycle-aware data with the same
        // owner.
        contentDetail.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so every id is accepted, nothing is stored, and the
        // result is true.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the contentDetail registered in the constructor. Any other id returns
        // false, meaning no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeContentDetail((FragmentV2ContentVideoDetailBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeContentDetail(FragmentV2ContentVideoDetailBinding ContentDetail, int fieldId) {
        // field id 0 means any field of the included binding changed
        if (fieldId == 0) {
            // Setting 0x1 marks this binding dirty, and returning true tells the base class to
            // request a rebind.
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and cleared under the lock, so a change that arrives during this pass
        // sets fresh bits for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after invalidateAll the flags are 0x2, so the tint runs. After only a
        // contentDetail change the flags are 0x1, and 0x1 & 0x2 is 0, so the tint is skipped.
        if ((dirtyFlags & 0x2L) != 0) {
            LVADataBinding.setFilterColor(this.closeButton, "PrimaryItemHEX");
        }
        // Runs the included binding's pending work after this binding's own expressions.
        executeBindingsOn(contentDetail);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): contentDetail
        flag 1 (0x2L): null
    flag mapping end*/
}
