/*
 * Routes link clicks from a WebView and watches finished pages. An http or https link first goes
 * to DeeplinkHandler, which opens an in-app screen when the id names a known video or tab. If that
 * fails, the link opens outside the app through an ACTION_VIEW intent. Any other link loads in the
 * same WebView. When a page on the subscription thank-you path of one host finishes, it stores a
 * sign-up flag in default shared preferences. setActivity must be called before an external link
 * is clicked, since that branch starts the intent through the stored activity.
 */
package com.brideno.core;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brideno.refactor.handler.DeeplinkHandler;

import java.util.Locale;

public class LVADetailsViewWebClient extends WebViewClient {
    private Activity activity;
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Strips double quotes, their percent-encoded form and the local drawable prefix before
        // the link is tested or loaded.
        String cleanUrl = url.replace("\"","").replace("%22","").replace("file:///android_res/drawable/", "");
        Log.d("BRIDENO", "Load URL - " + cleanUrl);
        // Uses contains, not startsWith, so the scheme may appear anywhere in the text.
        if(cleanUrl.contains("http://") || cleanUrl.contains("https://")) {
            // The lambda checks whether the id exists. Type "video", in any case, looks in
            // vidAppVideos, and every other type looks in vidAppTabs. A handled link returns at
            // once.
            if(DeeplinkHandler.openTargetScreen(cleanUrl, (id, type) -> {
                if (type.equalsIgnoreCase("video")) {
                return LVATabUtilities.vidAppVideos.get(id) != null;
                } else //by default get tab
                    return LVATabUtilities.vidAppTabs.get(id) != null;
            }))
                return true;
            Log.d("BRIDENO", "This is an external page - load URL in new view.");

            //external URL
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(cleanUrl));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(i);
        } else {
                Log.d("BRIDENO", "This is a details pane - load URL within view.");

                view.loadUrl(cleanUrl);
        }
        // Always true, so the WebView never loads a link by itself. The else branch loads it
        // explicitly.
        return true;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {

        Log.d("BRIDENO", "LVAWEBVIEW ONPAGEFINISHED URL - " + url);


        if (isSubscriptionThankYouPage(url)) {
            Log.d("BRIDENO", "UNLOCK EMAIL BONUS!");

            SharedPreferences factSheet = PreferenceManager.getDefaultSharedPreferences(webView.getContext());
            SharedPreferences.Editor editor = factSheet.edit();
            editor.putString("emailSignUpBonus", "justUnlocked").commit();
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * The host is lowercased and must be the exact domain or a subdomain of it. The path prefix
     * check is case-sensitive.
     */
    private static boolean isSubscriptionThankYouPage(String url) {
        if (url == null) return false;
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String path = uri.getPath();
        if (host == null || path == null) return false;
        host = host.toLowerCase(Locale.ROOT);
        return (host.equals("customer-site.example") || host.endsWith(".customer-site.example"))
                && path.startsWith("/subscription_thankyou");
    }
}
