/*
 * Two factories build the screen and differ only in the close_one flag, which is stored in the
 * fragment arguments next to the caller's class name. onCreateView loads the configured terms link
 * into a WebView and wires both buttons. Each click first reports the caller name to the listener,
 * then reads the flag to decide whether the navigator pops screens here.
 */
package com.brideno.core;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.lesweat.R;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.GetUrlPropertiesApp;
import com.brideno.helper.ListenerTermActions;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.navigator.FullScreenNavigator;

/**
 * Shows the app's terms with Accept / Decline. Accepting is remembered, so the screen is not
 * shown again. From newInstance, the screen closes itself on accept and also closes the screen
 * that opened it on decline; from newInstanceCloseOne, the listener does the closing.
 */
public class TermsScreen extends LVAFragment {
    /**
     * Argument keys. The caller name is handed back unchanged to both listener callbacks, so one
     * listener can tell which screen asked.
     */
    private static final String CALLER = "caller_class_name";
    private static final String CLOSE_ONE = "close_one";
    /**
     * Set only by create and may be null. In that case the clicks still save acceptance and
     * navigate, but notify no one.
     */
    private ListenerTermActions listener;

    public static TermsScreen newInstance(ListenerTermActions listener, String callerClassName) {
        return create(listener, callerClassName, false);
    }

    public static TermsScreen newInstanceCloseOne(ListenerTermActions listener, String callerClassName) {
        return create(listener, callerClassName, true);
    }

    /**
     * Shared factory: the caller name and close_one go into the Bundle, and the listener goes into
     * the field. For example, newInstanceCloseOne(l, "Home") gives the arguments
     * {caller_class_name: "Home", close_one: true}.
     */
    private static TermsScreen create(ListenerTermActions listener, String callerClassName, boolean closeOne) {
        TermsScreen fragment = new TermsScreen();
        Bundle args = new Bundle();
        args.putString(CALLER, callerClassName);
        args.putBoolean(CLOSE_ONE, closeOne);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_terms_screen, container, false);
        view.setBackgroundColor(GetPropertiesApp.getBackgroundHex());
        WebView webView = view.findViewById(R.id.terms_webview);
        // A plain WebViewClient keeps pages that the terms page links to inside this WebView
        // instead of handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        String link = GetUrlPropertiesApp.getTermsAndConditionsLink();
        // With no configured link the WebView stays blank, but both buttons still work.
        if (!TextUtils.isEmpty(link)) {
            webView.loadUrl(link);
        }
        Button accept = view.findViewById(R.id.accept_button);
        accept.setText(LVATabUtilities.getLocalizedString(getString(R.string.terms_accept)));
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved before the listener runs, so a listener that checks it already
                // sees the terms as accepted.
                SharedPreferences.setCustomTermAccepted(true);
                if (listener != null) listener.onClickAccept(getCaller());
                // A single back pop removes only this screen.
                if (!isCloseOne()) FullScreenNavigator.back();
            }
        });
        Button decline = view.findViewById(R.id.decline_button);
        decline.setText(LVATabUtilities.getLocalizedString(getString(R.string.terms_decline)));
        decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClickDecline(getCaller());
                // Two pops: the first removes this screen and the second removes the screen that
                // opened it.
                if (!isCloseOne()) {
                    FullScreenNavigator.back();
                    FullScreenNavigator.back();
                }
            }
        });
        return view;
    }

    private String getCaller() {
        // Returns an empty string, never null, when there are no arguments or no stored caller.
        return getArguments() != null ? getArguments().getString(CALLER, "") : "";
    }

    private boolean isCloseOne() {
        // False when there are no arguments, so a fragment made without either factory behaves
        // like one from newInstance.
        return getArguments() != null && getArguments().getBoolean(CLOSE_ONE);
    }
}
