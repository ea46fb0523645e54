/*
 * Binds fragment_v2_video_detail, whose slot one is a LinearLayout holding an included
 * fragment_v2_content_video_detail binding in slot two. The public constructor has the library map
 * the tree into eighteen slots. The private one passes them to the base class, registers the
 * include as a contained binding and marks everything dirty. invalidateAll, hasPendingBindings,
 * setLifecycleOwner and executeBindings each pass on to the include, so refreshing or checking
 * this binding also covers the nested one.
 */
package com.brideno.core.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.brideno.core.HDThumbnailImageView;
import com.brideno.refactor.customView.ShadowPlayButtonView;
import com.brideno.refactor.customView.v2.CircleBackgroundImageView;
import com.brideno.refactor.exoPlayer.CustomeFrameLayout;
import com.brideno.refactor.exoPlayer.V2LVACastButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.brideno.core.R;

/**
 * Binds layout fragment_v2_video_detail: its root (tag "layout/fragment_v2_video_detail_0"),
 * the include's parent (tag "binding_1"), the include and the views found by id.
 * The layout has no expressions.
 */
public class FragmentV2VideoDetailBindingImpl extends FragmentV2VideoDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Sized like the bindings array: root, include parent and include take slots 0 to 2, and
        // the fifteen ids take 3 to 17, which makes 18.
        sIncludes = new ViewDataBinding.IncludedLayouts(18);
        // The include sits inside slot 1 and its binding is stored in slot 2; the name string and
        // layout id describe the included layout.
        sIncludes.setIncludes(1,
            new String[] {"fragment_v2_content_video_detail"},
            new int[] {2},
            new int[] {R.layout.fragment_v2_content_video_detail});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_subtitle, 3);
        sViewsWithIds.put(R.id.cast_btn, 4);
        sViewsWithIds.put(R.id.close_button, 5);
        sViewsWithIds.put(R.id.close_button_2, 6);
        sViewsWithIds.put(R.id.content_two_buttons, 7);
        sViewsWithIds.put(R.id.live_button, 8);
        sViewsWithIds.put(R.id.live_stream_ended_text, 9);
        sViewsWithIds.put(R.id.option_quality, 10);
        sViewsWithIds.put(R.id.play_button, 11);
        sViewsWithIds.put(R.id.previewRL, 12);
        sViewsWithIds.put(R.id.previewText, 13);
        sViewsWithIds.put(R.id.progress_bar, 14);
        sViewsWithIds.put(R.id.thumbnail, 15);
        sViewsWithIds.put(R.id.thumbnailLayout, 16);
        sViewsWithIds.put(R.id.video_fragment, 17);
    }

    public FragmentV2VideoDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private FragmentV2VideoDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields, the included binding being field 0; the
        // casts below must follow the parameter order of the base constructor.
        super(bindingComponent, root, 1
            , (CircleBackgroundImageView) bindings[3]
            , (V2LVACastButton) bindings[4]
            , (CircleBackgroundImageView) bindings[5]
            , (CircleBackgroundImageView) bindings[6]
            , (FragmentV2ContentVideoDetailBinding) bindings[2]
            , (LinearLayout) bindings[7]
            , (CustomeFrameLayout) bindings[0]
            , (ImageView) bindings[8]
            , (TextView) bindings[9]
            , (LinearLayout) bindings[1]
            , (CircleBackgroundImageView) bindings[10]
            , (ShadowPlayButtonView) bindings[11]
            , (RelativeLayout) bindings[12]
            , (TextView) bindings[13]
            , (ProgressBar) bindings[14]
            , (HDThumbnailImageView) bindings[15]
            , (ConstraintLayout) bindings[16]
            , (FrameLayout) bindings[17]
            );
        // Clears the tags the library used to find these two views, so their tags are free again.
        this.layoutCollectionDetails.setTag(null);
        this.mainLinearLayout.setTag(null);
        // Links the include to this binding, so its rebind requests are handled through this one.
        setContainedBinding(this.contentDetail);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Invalidates the include as well, so one call refreshes both layouts.
        contentDetail.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the include also counts as pending here.
        if (contentDetail.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The include follows the same lifecycle owner as this binding.
        contentDetail.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field 0 is the included binding, and field id 0 means the whole object changed. This
        // sets bit 0x2, which executeBindings simply clears; returning true makes the library
        // request a rebind.
        if (localFieldId == 0 && fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs the include's pending bindings right after this one's, in the same pass.
        executeBindingsOn(contentDetail);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
