/*
 * Builds an About screen from the app properties: the short and long descriptions are formatted
 * into a centred HTML block in a WebView. Dark or light colours are chosen from
 * GetPropertiesApp.isDark. A logo image is loaded from the NavBarTitleImage property, and the logo
 * and back button get the nav bar background colour. The back button calls
 * FullScreenNavigator.back(), and WebView pause, resume and destroy follow the fragment lifecycle,
 * as in the detail screen.
 */
package com.brideno.browse;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lesweat.R;
import com.brideno.core.LVADetailsViewWebClient;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.SetUrlImageIntoImageView;
import com.brideno.refactor.navigator.FullScreenNavigator;

public class AboutFragment extends LVAFragment implements View.OnClickListener {

    /**
     * Pixel sizes kept as strings because String.format inserts them through %s before "px",
     * giving for example "font-size: 13px;".
     */
    public static final String SIZE_CONTENT_WEB = "13";
    public static final String SIZE_HEADER_CONTENT_WEB = "17";
    /**
     * Assigned on every onCreateView, so the lifecycle null checks only matter before the first
     * view exists.
     */
    private WebView webViewAbout;

    public static AboutFragment newInstance() {
        Bundle args = new Bundle();
        AboutFragment fragment = new AboutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_about, container, false);

        webViewAbout = contentView.findViewById(R.id.web_about);

        final LVADetailsViewWebClient webViewClient = new LVADetailsViewWebClient();

        webViewAbout.setWebViewClient(webViewClient);

        int colorBackground;
        String colorFontHTML;
        // isDark selects a matching pair: a black background with #ffffff text, or a white
        // background with #000000 text. The background is applied both to the root view and to the
        // WebView.
        if (GetPropertiesApp.isDark) {
            colorBackground = Color.BLACK;
            colorFontHTML = "#ffffff";
        } else {
            colorBackground = Color.WHITE;
            colorFontHTML = "#000000";
        }
        contentView.setBackgroundColor(colorBackground);
        // %% yields a literal percent for "100%". The placeholders are filled in this order: font
        // colour, header size, description_short, body size, description_long. In the dark theme
        // the header span becomes "font-size: 17px;" inside a div with "color: #ffffff;". Property
        // values are inserted unescaped, so any markup in them is rendered, and a null value
        // prints as the text null.
        String body = String.format("<div style =' -webkit-text-size-adjust: 100%%; color: %s;" +
                        "font-family: Lato-Regular, HelveticaNeue; text-align: center; margin:20dp" +
                        "'><span style =' font-size: %spx;'>%s</span></br></br>" + "<span style =' font-size: %spx;'> %s </span></div>",
                colorFontHTML, SIZE_HEADER_CONTENT_WEB, LVATabUtilities.appProperties.get("description_short"), SIZE_CONTENT_WEB, LVATabUtilities.appProperties.get("description_long"));
        // The base URL points at the app's drawable resources, so relative image paths in the HTML
        // resolve there.
        webViewAbout.loadDataWithBaseURL("file:///android_res/drawable/",
                "<body>" + body + "</body>", "text/html", "UTF-8", null);
        // Gives the WebView the same colour as the root, so the theme shows behind the HTML
        // instead of the WebView's own background.
        webViewAbout.setBackgroundColor(colorBackground);

        webViewAbout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webViewAbout.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webViewAbout.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webViewAbout.setVerticalScrollBarEnabled(false);

        ImageView imgViewLogo = contentView.findViewById(R.id.image_view);
        String urlImgLogo = LVATabUtilities.appProperties.get("NavBarTitleImage");
        Log.d("titleImage", "setupPropertiesLeftMenu: " + urlImgLogo);
        // One nav bar colour is read once and shared by the logo and back button backgrounds.
        int backgroundColor = GetPropertiesApp.getBackgroundNavBar();
        imgViewLogo.setBackgroundColor(backgroundColor);
        // The logo image is loaded from the NavBarTitleImage URL.
        SetUrlImageIntoImageView.setUrlImageIntoWithoutFitCenter(imgViewLogo, urlImgLogo);

        ImageView imgViewBack = contentView.findViewById(R.id.about_back);
        imgViewBack.setBackgroundColor(backgroundColor);
        imgViewBack.setOnClickListener(this);

        return contentView;
    }

    @Override
    public void onResume() {
        if (webViewAbout != null) {
            webViewAbout.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webViewAbout != null) {
            webViewAbout.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        if (webViewAbout != null) {
            webViewAbout.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.about_back ) {
            FullScreenNavigator.back();
        }
    }
}
