/*
 * Binds a list of Resource items to RecyclerView rows and picks a row holder for each file type.
 * getItemViewType maps the lowercase type string to a ResourceType value, and onCreateViewHolder
 * turns that value back into a holder class. Each holder's bind fills the title, type label and
 * icon and sets up the row's tap. Every tap first asks the subclass's isPurchased: an unpurchased
 * tap goes to OnItemClickListener.onPurchaseVideo, and a purchased one goes to the per-type
 * callback or, for audio, opens a full-screen PodcastFragment. Audio rows register their
 * DownloadMp3Layout with the shared Mp3Downloader, and the adapter releases those registrations
 * when it detaches.
 */
package com.brideno.audio;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lesweat.R;
import com.brideno.audio.podcast.PodcastFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Resource;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.download.mp3.Mp3Downloader;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseResourceAdapter extends BaseAdapter<Resource, BaseHolder> {
	
	/**
	 * Theme highlight, read once when the adapter is built and used through getTintIconColor as
	 * the tint for every row thumbnail.
	 */
	private final int highlight = GetPropertiesApp.getHighlightHEX();
	private int textColor;
	private OnItemClickListener listener;
	private Mp3Listener mp3Listener;
	/**
	 * The photo, ePub, DOC and PDF callbacks get the row position; the video callback gets the
	 * Resource itself; onPurchaseVideo is called for every row type when isPurchased is false.
	 */
	public interface OnItemClickListener {
		void onClickEPubListener(int position);
		
		void onClickPhotoListener(int position);
		
		void onClickDOCListener(int position);
		
		void onClickPDFListener(int position);
		
		void onClickVideoListener(Resource resource);
		
		void onPurchaseVideo();
	}
	
	public void setListener(OnItemClickListener listener) {
		this.listener = listener;
	}
	
	public BaseResourceAdapter(LayoutInflater inflater, int textColor, OnItemClickListener listener) {
		super(inflater);
		
		this.textColor = textColor;
		this.listener = listener;
	}
	
	public void setMp3Listener(Mp3Listener mp3Listener) {
		this.mp3Listener = mp3Listener;
	}
	
	@Override
	public int getLayout() {
		return R.layout.layout_item_resource;
	}
	
	@NonNull
	@Override
	public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View itemView = getValidView(parent);
		ResourceType type = ResourceType.parse(viewType);
		switch (type) {
			case MP3:
			case M4A:
				return new MP3ViewHolder(itemView);
			case MOV:
				return new VideoViewHolder(itemView);
			case PDF:
				return new PDFViewHolder(itemView);
			case EPUB:
				return new EPubViewHolder(itemView);
			case DOCX:
				return new DOCViewHolder(itemView);
			case PNG:
				return new PNGViewHolder(itemView);
			case JPG:
				return new JPGViewHolder(itemView);
			case JPEG:
				return new JPEGViewHolder(itemView);
			default:
				itemView = getInValidView(parent);
				return new UnsupportedViewHolder(itemView);
		}
	}
	
	private View getValidView(ViewGroup parent) {
		return inflater.inflate(getLayout(), parent, false);
	}
	
	private View getInValidView(ViewGroup parent) {
		return inflater.inflate(R.layout.item_empty, parent, false);
	}
	
	/**
	 * Protected so subclasses can change the thumbnail tint; ViewHolder applies it once in its
	 * constructor.
	 */
	@ColorInt
	protected int getTintIconColor() {
		return highlight;
	}
	
	@Override
	public void setDataSource(List<Resource> dataSource) {
		try {
			this.dataSource = new ArrayList<>(dataSource.size());
			for (Resource resource : dataSource) {
				if (!resource.getType().matches("zip")) {
					this.dataSource.add(resource);
				}
			}
			notifyDataSetChanged();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int getItemViewType(int position) {
		// Matching is exact and case-sensitive, so "MP3" falls to UNKNOW. Several extensions share
		// a holder: "aac" and "wav" show as audio rows, and "doc" shows as a DOCX row.
		String type = dataSource.get(position).getType();
		switch (type) {
			case "mp3":
			case "aac":
			case "wav":
				return ResourceType.MP3.getValue();
			case "m4a":
				return ResourceType.M4A.getValue();
			case "mov":
				return ResourceType.MOV.getValue();
			case "pdf":
				return ResourceType.PDF.getValue();
			case "epub":
				return ResourceType.EPUB.getValue();
			case "doc":
			case "docx":
				return ResourceType.DOCX.getValue();
			case "png":
				return ResourceType.PNG.getValue();
			case "jpg":
				return ResourceType.JPG.getValue();
			case "jpeg":
				return ResourceType.JPEG.getValue();
			default:
				return ResourceType.UNKNOW.getValue();
		}
	}
	
	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		// Undoes, for every resource in the list, the Mp3Downloader.setLayout registration made in
		// MP3ViewHolder.bind, before the base class detaches.
		if (dataSource != null && dataSource.size() > 0) {
			for (Resource source : dataSource) {
				Mp3Downloader.getInstance().removeDownloadMp3Layout(source);
			}
		}
		super.onDetachedFromRecyclerView(recyclerView);
	}
	
	/**
	 * Image row: hides the download widget and shows the generic document icon. JPG and JPEG
	 * holders reuse it unchanged, so each extension keeps its own view type.
	 */
	class PNGViewHolder extends ViewHolder {
		
		PNGViewHolder(View itemView) {
			super(itemView);
		}
		
		@Override
		public void bind(Resource item, final int position) {
			super.bind(item, position);
			downloadMp3Layout.setVisibility(View.GONE);
			Glide.with(LVATabUtilities.context).load(R.drawable.ic_document).into(imgThumbnail);
			// The listener is replaced on every bind, so the position it reports is the one passed
			// to the latest bind rather than one read at tap time.
			this.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (isPurchased()) {
						if (listener != null) {
							listener.onClickPhotoListener(position);
						}
					} else {
						if (listener != null) {
							listener.onPurchaseVideo();
						}
					}
				}
			});
		}
	}
	
	class JPGViewHolder extends PNGViewHolder {
		
		JPGViewHolder(View itemView) {
			super(itemView);
		}
		
		@Override
		public void bind(Resource item, final int position) {
			super.bind(item, position);
		}
	}
	
	class JPEGViewHolder extends PNGViewHolder {
		
		JPEGViewHolder(View itemView) {
			super(itemView);
		}
		
		@Override
		public void bind(Resource item, int position) {
			super.bind(item, position);
		}
	}
	
	class EPubViewHolder extends ViewHolder {
		
		EPubViewHolder(View itemView) {
			super(itemView);
		}
		
		@Override
		public void bind(Resource item, final int position) {
			super.bind(item, position);
			Glide.with(LVATabUtilities.context).load(R.drawable.ic_document).into(imgThumbnail);
			downloadMp3Layout.setVisibility(View.GONE);
			this.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (isPurchased()) {
						if (listener != null) {
							listener.onClickEPubListener(position);
						}
					} else {
						if (listener != null) {
							listener.onPurchaseVideo();
						}
					}
				}
			});
			
		}
	}
	
	class PDFViewHolder extends ViewHolder {
		
		PDFViewHolder(View itemView) {
			super(itemView);
		}
		
		@Override
		public void bind(Resource item, final int position) {
			super.bind(item, position);
			Glide.with(LVATabUtilities.context).load(R.drawable.ic_document).into(imgThumbnail);
			downloadMp3Layout.setVisibility(View.GONE);
			this.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (isPurchased()) {
						if (listener != null) {
							listener.onClickPDFListener(position);
						}
					} else {
						if (listener != null) {
							listener.onPurchaseVideo();
						}
					}
				}
			});
		}
	}
	
	class DOCViewHolder extends ViewHolder {
		
		DOCViewHolder(View itemView) {
			super(itemView);
		}
		
		@Override
		public void bind(Resource item, final int position) {
			super.bind(item, position);
			downloadMp3Layout.setVisibility(View.GONE);
			Glide.with(LVATabUtilities.context).load(R.drawable.icon_word_doc).into(imgThumbnail);
			this.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (isPurchased()) {
						if (listener != null) {
							listener.onClickDOCListener(position);
						}
					} else {
						if (listener != null) {
							listener.onPurchaseVideo();
						}
					}
				}
			});
		}
	}
	
	/**
	 * Audio row (mp3, aac, wav, m4a): shows the download widget for the bound Resource and opens
	 * the podcast player on tap. The holder itself listens for taps on the row and, while
	 * unpurchased, on the download widget too.
	 */
	class MP3ViewHolder extends ViewHolder implements View.OnClickListener {
		
		MP3ViewHolder(View itemView) {
			super(itemView);
		}
		
		@Override
		public void bind(Resource item, int position) {
			super.bind(item, position);
			Glide.with(LVATabUtilities.context).load(R.drawable.ic_headphones).into(imgThumbnail);
			this.itemView.setOnClickListener(this);
			// The widget gets its source before Mp3Downloader.setLayout links it to the same item,
			// so its buttons act on this row's resource.
			downloadMp3Layout.setVisibility(View.VISIBLE);
			downloadMp3Layout.setSourceData(item);
			downloadMp3Layout.setVisibility(View.VISIBLE);
			Mp3Downloader.getInstance().setLayout(downloadMp3Layout, item);
			// Holders are recycled, so both branches reset state left by an earlier bind.
			// Purchased rows re-enable the download icon and clear the widget listener.
			// Unpurchased rows make the icon unclickable, so taps reach the widget's listener,
			// which is this holder and shows the purchase prompt.
			if (isPurchased()) {
				downloadMp3Layout.setDisableDownload(false);
				downloadMp3Layout.setOnClickListener(null);
			} else {
				downloadMp3Layout.setDisableDownload(true);
				downloadMp3Layout.setOnClickListener(this);
			}
			
			
		}
		
		@Override
		public void onClick(View view) {
			int flag = view.getId();
			if (isPurchased()) {
				// The position is read at tap time and range-checked, because it can be -1
				// (RecyclerView.NO_POSITION) when the row's item has been removed or the data is
				// being updated.
				int mPos = getAdapterPosition();
				if (mPos >= 0 && mPos < dataSource.size()) {
					if (mp3Listener != null) {
						mp3Listener.updateStatus(true);
					}
					// AudioHelper.parse builds the player input from the resource and the
					// subclass's getThumbnail; when it returns null, nothing opens.
					Audio source = AudioHelper.parse(dataSource.get(mPos), getThumbnail());
					if (source != null) {
						PodcastFragment fragment = PodcastFragment.newInstance(source);
						FullScreenNavigator.open(fragment, "Podcast");
					}
				}
			} else {
				if (listener != null) {
					listener.onPurchaseVideo();
				}
			}
			
		}
	}
	
	/**
	 * Video row: its icon and listener never change per item, so they are set once in the
	 * constructor, and bind only fills the text.
	 */
	class VideoViewHolder extends ViewHolder implements View.OnClickListener {
		
		VideoViewHolder(View itemView) {
			super(itemView);
			Glide.with(LVATabUtilities.context).load(R.drawable.ic_video_play).into(imgThumbnail);
			downloadMp3Layout.setVisibility(View.GONE);
			this.itemView.setOnClickListener(this);
		}
		
		@Override
		public void onClick(View view) {
			if (isPurchased()) {
				int mPos = getAdapterPosition();
				// Same tap-time position check as the audio row; the callback receives the
				// Resource, not the index.
				if (mPos >= 0 && mPos < getItemCount()) {
					Resource item = dataSource.get(mPos);
					if (item != null) {
						if (listener != null) {
							listener.onClickVideoListener(item);
						}
					}
				}
			} else {
				if (listener != null) {
					listener.onPurchaseVideo();
					
				}
			}
		}
	}
	
	/**
	 * Every holder checks this at tap time. Audio rows also read it during bind to set up the
	 * download widget, so that part only follows a purchase after a rebind.
	 */
	protected abstract boolean isPurchased();
	
	/**
	 * Used for unrecognised types; it is not a ViewHolder, so no title, icon or tap handling is
	 * set.
	 */
	class UnsupportedViewHolder extends BaseHolder {
		
		UnsupportedViewHolder(View itemView) {
			super(itemView);
		}
	}
	
	/**
	 * Shared row base: the constructor looks up and styles the title, info label, thumbnail and
	 * download widget once per inflated view, and each subclass calls super.bind first to fill in
	 * the text.
	 */
	class ViewHolder extends BaseHolder<Resource> {
		
		protected TextView textTitle;
		
		protected TextView textInfo;
		
		protected ImageView imgThumbnail;
		
		protected DownloadMp3Layout downloadMp3Layout;
		
		ViewHolder(View itemView) {
			super(itemView);
			
			textTitle = itemView.findViewById(R.id.text_title);
			textTitle.setTextColor(textColor);
			FontHandler.setupFont(textTitle, 6);
			textTitle.setTextSize(16);
			
			textInfo = itemView.findViewById(R.id.text_info);
			textInfo.setTextColor(Color.parseColor("#666666"));
			textInfo.setTextSize(12);
			textInfo.setAllCaps(true);
			FontHandler.setupFontForRest(textInfo);
			
			imgThumbnail = itemView.findViewById(R.id.img_thumbnail);
			imgThumbnail.setColorFilter(getTintIconColor());
			
			downloadMp3Layout = itemView.findViewById(R.id.download_mp3);
		}
		
		@Override
		public void bind(final Resource item, final int position) {
			// Each tab in the title becomes six spaces, so "Part\t1" shows as "Part      1". The
			// info label shows the localised form of the raw type string, such as "pdf".
			String text = item.getTitle().replace("\t", "      ");
			textTitle.setText(text);
			if (textInfo != null) {
				textInfo.setText(LVATabUtilities.getLocalizedString(item.getType()));
			}
		}
	}
	
	/**
	 * Thumbnail address that is passed with the audio resource to AudioHelper.parse when a
	 * purchased audio row is opened.
	 */
	protected abstract String getThumbnail();
	
	/**
	 * MP3ViewHolder.onClick calls this with true just before the podcast screen opens.
	 */
	public interface Mp3Listener {
		void updateStatus(boolean isClick);
	}
	
}
