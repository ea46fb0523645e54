/*
 * A web tab fragment that uses a layout without a toolbar and wraps the parent's web view
 * hierarchy in a NestedScrollView. The wrapping happens only when tabs are loaded and a container
 * is present.
 */
package com.brideno.refactor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import com.lesweat.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.webview.LVAWebTab;

public class WebViewInsideNestedScrollView extends LVAWebTab {

    public static WebViewInsideNestedScrollView newInstance(String tabId) {
        Bundle arguments = new Bundle();
        arguments.putString("TabId", tabId );
        WebViewInsideNestedScrollView fragment = new WebViewInsideNestedScrollView();
        fragment.setArguments( arguments );
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The wrapper needs the container's context. With no container, or with the tab map null
        // or empty, the parent's view is returned unwrapped.
        if(LVATabUtilities.vidAppTabs == null || LVATabUtilities.vidAppTabs.size() == 0 || container == null) {
            return view;
        }
        NestedScrollView scrollView = new NestedScrollView(container.getContext());
        scrollView.addView(view);
        return scrollView;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_webtab_without_toolbar;
    }
}
