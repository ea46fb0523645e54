/*
 * Renders tab items as square tile thumbnails with a title, running-time label, lock symbol and
 * coming-soon state. The constructors hand the inflater, tab and width to the base adapter and
 * zero heightImage. Each view holder looks up and styles its child views once. On every bind it
 * refills them from the TabItem and loads the medium thumbnail through Glide, with the holder
 * itself passed as the request listener.
 */
package com.brideno.refactor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.lesweat.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

public class VideosTileViewAdapter extends BaseTabItemCollectionOrVideoAdapter {

    VideosTileViewAdapter(LayoutInflater inflater,Tab tab, int wSize){
        super(inflater,tab,wSize);
        // heightImage is zeroed because the tile height is never taken from it; showImageItem
        // sizes both sides from widthImage.
        heightImage = 0;
    }

    VideosTileViewAdapter(LayoutInflater inflater,Tab tab, int wSize, FexiableSetupTabItemHandler fexiableSetupTabItemHandler){
        super(inflater,tab,wSize, fexiableSetupTabItemHandler);
        heightImage = 0;
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        // The inflated view is not attached to parent (third argument false), because RecyclerView
        // attaches item views itself.
        return new TabItemViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public int getLayout() {
        return R.layout.item_video_tile_view;
    }

    @Override
    public String getTemplateName() {
        return "Videos (Tile View)";
    }

    /**
     * Fills the inherited view fields from item_video_tile_view, so that layout must contain every
     * id looked up below or the casts and calls on them fail.
     */
    class TabItemViewHolder extends BaseCollectionOrVideoAdapter<TabItem, BaseHolder<TabItem>>.BaseTabItemViewHolder{
        private String thumbnailUrl;
        public TabItemViewHolder(View itemView) {
            super(itemView);
            thumbnailImage = (ImageView) itemView.findViewById(R.id.thumbnail);
            loadingIcon = (ProgressBar) itemView.findViewById(R.id.loading_indicator);
            labelRunningTime = (TextView) itemView.findViewById(R.id.labelRunningTime);
            symbolLock = (ImageView) itemView.findViewById(R.id.symbol_lock);
            mainRL = (ViewGroup) itemView.findViewById(R.id.main_constraint);
            textView = (TextView) itemView.findViewById(R.id.title_item);
            setupNewDesignLabelRunningTime();
            FontHandler.setupFont(textView, 6);
            textView.setTextColor(GetPropertiesApp.getTextNormal());

        }

        @Override
        public View getImageView() {
            return thumbnailImage;
        }

        @Override
        public void bind(TabItem data, int position) {
            super.bind(data, position);
            setupPreviewButton(data);
            // Set on every bind, at 12 scaled pixels (the unit setTextSize(float) uses), so a
            // recycled view always shows this size.
            textView.setTextSize(12);
            // The URL is kept on the holder as well as passed straight to the image load.
            thumbnailUrl = data.getThumbnailURI("medium");
            // The override below ignores the context argument and binds Glide to
            // LVATabUtilities.context instead.
            showImageItem(itemView.getContext(), thumbnailUrl, thumbnailImage);
            setupLabelRunningTime(data);
            setupSymbolLock(data);
            setupShowOrHideComingSoon(data);
        }

        @Override
        protected void showImageItem(Context context, String thumb, ImageView imageView) {
            // The spinner is optional in the layout, hence the null check; it is shown before each
            // load starts.
            if(loadingIcon!=null) loadingIcon.setVisibility(View.VISIBLE);
            // Tiles are square: both sides use the image width
            ViewGroup.LayoutParams params = thumbnailImage.getLayoutParams();
            // The existing LayoutParams object is edited in place, so the thumbnail keeps the new
            // size after this bind.
            params.height = VideosTileViewAdapter.this.widthImage;
            params.width = VideosTileViewAdapter.this.widthImage;
            // CenterCrop runs first and RoundedCorners second, so corners are rounded on the
            // already-cropped square; the radius dimension is read in pixels and truncated to int.
            Glide.with(LVATabUtilities.context)
                    .load(thumb)
                    .transform(new CenterCrop(),
                            new RoundedCorners((int) LVATabUtilities.context.getResources()
                                    .getDimension(R.dimen.corner_image_thumbnail_horizontal)))
                    .listener(this)
                    .into(imageView);
        }
    }
}
