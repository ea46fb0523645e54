/*
 * Displays a view built elsewhere, supplied through setView before the fragment's view is created,
 * inside a full-screen layout. While attached, it lets the activity rotate and hides the system
 * UI, and it restores both on detach. Without a container or a supplied view it navigates back and
 * shows nothing.
 */
package com.brideno.fullScreenWebview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lesweat.R;
import com.brideno.core.LVAFragment;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.utilities.UISystemHelper;

public class FullScreenWebViewFragment extends LVAFragment {

	/**
	 * The hosted view comes from the caller; it is added to the layout in onCreateView and dropped
	 * in onDestroyView.
	 */
	private View view;

	private LinearLayout linearLayout;

	public void setView(View view) {
		this.view = view;
	}

	public static FullScreenWebViewFragment newInstance() {

		Bundle args = new Bundle();
		FullScreenWebViewFragment fragment = new FullScreenWebViewFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (getActivity() != null) {
			UISystemHelper.requestRotate(getActivity());
			UISystemHelper.hideSystemUI(getActivity());
		}

	}


	@Override
	public void onDetach() {
		if (getActivity() != null) {
			UISystemHelper.showSystemUI(getActivity());
			UISystemHelper.requestNotRotate(getActivity());
		}
		super.onDetach();
	}

	@Override
	public void onDestroyView() {
		if (linearLayout != null) {
			// Removing the children detaches the hosted view from this layout; Android rejects
			// adding a view that still has a parent.
			linearLayout.removeAllViews();
			view = null;
		}
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null) {
			// Returning null leaves the fragment without UI after the navigator goes back.
			FullScreenNavigator.back();
			return null;
		}
		if (view == null) {
			FullScreenNavigator.back();
			return null;
		}
		View v = inflater.inflate(R.layout.fragment_full_screen_video_webview_player, container, false);
		linearLayout = v.findViewById(R.id.content);
		linearLayout.addView(view);
		return v;
	}
}
