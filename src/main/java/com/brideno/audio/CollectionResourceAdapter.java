/*
 * Resource adapter for a single Tab: purchase state and the podcast thumbnail both come from the
 * tab, and a divider decoration separates the rows.
 */
package com.brideno.audio;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.helper.DividerItemDecoration;

public class CollectionResourceAdapter extends BaseResourceAdapter {
	
	private Tab tab;
	
	public CollectionResourceAdapter(LayoutInflater inflater, int textColor, OnItemClickListener listener, Tab tab) {
		super(inflater, textColor, listener);
		
		this.tab = tab;
	}
	
	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		
		// Runs on every attach and adds a new decoration each time; the 16dp inset is converted to
		// pixels first.
		int padding = LVATabUtilities.dpToPx(16);
		DividerItemDecoration decoration = new DividerItemDecoration(padding, 0, 0, 0, 1);
		recyclerView.addItemDecoration(decoration);
	}
	
	@Override
	public String getTemplateName() {
		return "";
	}
	
	@Override
	protected boolean isPurchased() {
		return tab.isPurchased();
	}
	
	@Override
	protected String getThumbnail() {
		return tab.getThumbnailURI("medium");
	}
}
