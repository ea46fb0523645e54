/*
 * Shows the React Native "PDF" component for a PDF and an image given as URI strings, passing both
 * under pdfUri and imageUri along with the standard props.
 */
package com.brideno.react;

import android.os.Bundle;
import android.text.TextUtils;

public class PDFRNScreen extends ReactFragment {

    private static final String PDF_URI = "pdfUri";
    private static final String IMAGE_URI = "imageUri";

    public static PDFRNScreen newInstance(String pdfUri, String imageUri) {
        // Returns null instead of a fragment when either URI is null or empty, so callers must
        // check the result.
        if (TextUtils.isEmpty(pdfUri)
                || TextUtils.isEmpty(imageUri)) return null;
        Bundle bundle = new Bundle();
        bundle.putString(PDF_URI, pdfUri);
        bundle.putString(IMAGE_URI, imageUri);
        PDFRNScreen pdfrnScreen = new PDFRNScreen();
        pdfrnScreen.setArguments(bundle);
        return pdfrnScreen;
    }

    @Override
    public Bundle getInitialProperties() {
        Bundle bundle = getStandardProperties();
        Bundle arguments = getArguments();
        if (arguments != null) {
            String imageUri = arguments.getString(IMAGE_URI);
            String pdfUri = arguments.getString(PDF_URI);
            // A missing value is sent as an empty string, so the component always receives both
            // keys.
            bundle.putString(IMAGE_URI, imageUri != null ? imageUri : "");
            bundle.putString(PDF_URI, pdfUri != null ? pdfUri : "");
        }
        return bundle;
    }

    @Override
    public String getMainComponentName() {
        return "PDF";
    }
}
