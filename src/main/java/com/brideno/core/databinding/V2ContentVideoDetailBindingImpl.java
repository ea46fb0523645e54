/*
 * Joins v2_content_video_detail to its binding. The static table gives the twelve ids slots one to
 * twelve, and the public constructor has the library walk the view tree into a thirteen-slot
 * array. The private constructor casts slots one to twelve into the base class's parameters and
 * keeps the root in slot zero. After construction the binding is marked dirty; as there are no
 * variables, executeBindings has nothing to set and only clears the flag.
 */
package com.brideno.core.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.brideno.refactor.customView.v2.V2DownloadProgressbar;
import com.brideno.refactor.customView.v2.V2FullActionAddPlaylist;
import com.brideno.refactor.customView.v2.V2FullActionCompleteImageView;
import com.brideno.refactor.customView.v2.V2FullActionFavoriteImageView;
import com.brideno.refactor.customView.v2.V2FullActionWatchlistImageView;
import com.brideno.refactor.customView.v2.V2ScheduleImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brideno.core.R;

/**
 * Binds layout v2_content_video_detail: its root (tag "layout/v2_content_video_detail_0") and the
 * views found by id.
 * The layout has no expressions.
 */
public class V2ContentVideoDetailBindingImpl extends V2ContentVideoDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No include appears in this layout, so only ids are mapped.
        sIncludes = null;
        // Slot numbers here must match the indexes cast in the private constructor; an id mapped
        // to the wrong slot makes a cast fail or a field point at another view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.descriptionWebview, 1);
        sViewsWithIds.put(R.id.ivAddToSchedule, 2);
        sViewsWithIds.put(R.id.ivDownload, 3);
        sViewsWithIds.put(R.id.ivFavourites, 4);
        sViewsWithIds.put(R.id.ivMarkAsComplete, 5);
        sViewsWithIds.put(R.id.ivPlaylist, 6);
        sViewsWithIds.put(R.id.ivWatchList, 7);
        sViewsWithIds.put(R.id.listResource, 8);
        sViewsWithIds.put(R.id.subtitleVideo, 9);
        sViewsWithIds.put(R.id.titleResource, 10);
        sViewsWithIds.put(R.id.titleVideo, 11);
        sViewsWithIds.put(R.id.tvExpandDescription, 12);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public V2ContentVideoDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirteen slots: the root at 0 plus twelve ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private V2ContentVideoDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (WebView) bindings[1]
            , (V2ScheduleImageView) bindings[2]
            , (V2DownloadProgressbar) bindings[3]
            , (V2FullActionFavoriteImageView) bindings[4]
            , (V2FullActionCompleteImageView) bindings[5]
            , (V2FullActionAddPlaylist) bindings[6]
            , (V2FullActionWatchlistImageView) bindings[7]
            , (RecyclerView) bindings[8]
            , (TextView) bindings[9]
            , (TextView) bindings[10]
            , (TextView) bindings[11]
            , (TextView) bindings[12]
            );
        // The root of the layout must be a LinearLayout for this cast to pass.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty at once, so the first rebind runs even though nothing was set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Asks for a later executeBindings pass rather than running it now.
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
        // With no observed fields, a change never triggers a rebind here.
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
