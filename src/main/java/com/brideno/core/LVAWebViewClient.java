package com.brideno.core;

import static com.brideno.core.LVATabUtilities.context;
import static com.brideno.core.LVATabUtilities.goToAppInAppStore;
import static com.brideno.core.LVATabUtilities.goToAppStoreViaPackageName;
import static com.brideno.core.LVATabUtilities.goToAppStoreViaUrl;
import static com.brideno.core.LVATabUtilities.mainActivity;
import static com.brideno.core.LVATabUtilities.openBrowser;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brideno.refactor.handler.DeeplinkHandler;

public class LVAWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        Log.d("BRIDENO", "Load URL - " + url);

        Intent intent;

        if (url.startsWith("intent://playlists:") || (url.startsWith("intent://tracks:"))) {
            String trackID = url.replaceAll("[^\\d]", "");

            Log.d("BRIDENO", "Track ID - " + trackID);

            if (url.startsWith("intent://playlists:")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("soundcloud://playlists:" + trackID));
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("soundcloud://tracks:" + trackID));
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                goToAppInAppStore("com.soundcloud.android");
            }
            return true;
        }

        if (url.contains("spotify")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(view.getContext(), "Not found the Browser app in your device", Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        if (url.startsWith("market://")) {
            goToAppStoreViaUrl(url);
            return true;
        }

        if (url.startsWith("intent://")) {
            try {
                Intent intentOpenApp = Intent.parseUri(url, 1);
                intentOpenApp.addCategory(Intent.CATEGORY_BROWSABLE);
                intentOpenApp.setComponent(null);
                intentOpenApp.setSelector(null);
                intentOpenApp.setFlags(intentOpenApp.getFlags()
                        & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));

                // With no package nothing launches, yet true is still returned. With one, it
                // starts if the package has a launch intent or is the exempted package; otherwise
                // browser_fallback_url is tried, then the store page, and only an empty package
                // without a fallback returns false.
                if (intentOpenApp.getPackage() != null) {
                    PackageManager manager = mainActivity.getPackageManager();

                    if (manager.getLaunchIntentForPackage(intentOpenApp.getPackage()) != null || intentOpenApp.getPackage().equals("com.google.android.gms")) {

                        mainActivity.startActivity(intentOpenApp);

                    } else {
                        String fallbackUrl = intentOpenApp.getStringExtra("browser_fallback_url");

                        if (!TextUtils.isEmpty(fallbackUrl)) {
                            try {
                                openBrowser(fallbackUrl);
                            } catch (Exception e) {
                                goToAppStoreViaPackageName(intentOpenApp.getPackage());
                            }
                        } else if (!TextUtils.isEmpty(intentOpenApp.getPackage())) {
                            goToAppStoreViaPackageName(intentOpenApp.getPackage());
                        } else {
                            return false;
                        }
                    }
                }
            } catch (Exception e) {
                // Parse or launch failures are printed and the URL still counts as handled.
                e.printStackTrace();
            }

            return true;
        }

        if (url.startsWith("mailto:")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }

        // Tries an installed PDF viewer, then the browser; a toast appears only if both fail.
        if (url.endsWith(".pdf")) {

            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(url), "application/pdf");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                try {
                    openBrowser(url);
                } catch (ActivityNotFoundException e1) {
                    e1.printStackTrace();
                    Toast.makeText(context, "Not found the Browser app in your device", Toast.LENGTH_SHORT).show();
                }
            }
            return true;
        }

        if (url.contains("https://drive.google.com/")) {
            try {
                openBrowser(url);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(LVATabUtilities.context, "Not found the Browser app in your device", Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        // The lambda reports whether an id exists: type video is looked up in vidAppVideos, any
        // other type in vidAppTabs. The handler's answer is returned as is.
        boolean openingTarget = DeeplinkHandler.openTargetScreen(url, (id, type) -> {
            if (type.equalsIgnoreCase("video")) {
                return LVATabUtilities.vidAppVideos.get(id) != null;
            }

            return LVATabUtilities.vidAppTabs.get(id) != null;
        });
        return openingTarget;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // Records in default shared preferences that the sign-up bonus was just unlocked once the
        // subscription thank-you page finishes loading.
        if (url.contains("customer-site.example/subscription_thankyou")) {
            PreferenceManager.getDefaultSharedPreferences(webView.getContext())
                    .edit()
                    .putString("emailSignUpBonus", "justUnlocked")
                    .apply();
        }

        // The bar is found by a fixed id on the main activity; if it is missing, the null access
        // is caught.
        try {
            ProgressBar progressbar = mainActivity.findViewById(999999993);
            progressbar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
