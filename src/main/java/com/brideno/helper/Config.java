package com.brideno.helper;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Fixed places of the app: image and PDF addresses, download folders, date formats.
 */
public class Config {

    /**
     * A name without "http" is an image of this app on the image host; a full URL is kept.
     */
    public static String getThumbnailURI(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        if (name.contains("http")) {
            return name;
        }
        return "https://storage.cdn-host.example/" + LVATabUtilities.getAppId() + "/images/" + name;
    }

    public static String getUrlPDF(String fileName) {
        return LVATabUtilities.getUrlPDF(fileName);
    }

    /**
     * Same rule as PDFs: a file name is a file of this app on the video host.
     */
    public static String getUrlMp3(String fileName) {
        return LVATabUtilities.getUrlPDF(fileName);
    }

    private static String getDownloadsDir() {
        return LVATabUtilities.context.getFilesDir().getAbsolutePath() + File.separator + "downloads";
    }

    /**
     * Folder of one downloaded video; the file inside is named after the video id.
     */
    public static String getNewPathStorageDownloadedVideos(String videoId) {
        return getDownloadsDir() + File.separator + videoId;
    }

    /**
     * Where earlier versions kept a downloaded video: one file named after the video id.
     */
    public static String getOldPathStorageDownloadedVideos(String videoId) {
        return LVATabUtilities.context.getFilesDir().getAbsolutePath() + File.separator + videoId;
    }

    /**
     * The one folder of audio resources downloaded by name.
     */
    public static String getOldPathDownloadedMp3() {
        return LVATabUtilities.context.getFilesDir().getAbsolutePath() + File.separator + "mp3";
    }

    /**
     * Audio downloads of one collection.
     */
    public static String getNewPathDownloadedMp3(String parentId) {
        return getOldPathDownloadedMp3() + File.separator + parentId;
    }

    public static String getPathStorageDownloadedPdf(String parentId) {
        return getDownloadsDir() + File.separator + "pdf" + File.separator + parentId;
    }

    public static String getPathStorageDownloadedDoc(String parentId) {
        return getDownloadsDir() + File.separator + "doc" + File.separator + parentId;
    }

    public static String getBasePathDownloadedImage(String parentId) {
        return getDownloadsDir() + File.separator + "images" + File.separator + parentId;
    }

    /**
     * A round background in the highlight colour.
     */
    public static Drawable getCircleBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(GetPropertiesApp.getHighlightHEX());
        return drawable;
    }

    /**
     * A markup tag (opening, closing or empty), which a plain text view would show as text, so the
     * text goes to a web view.
     */
    public static String regexCheckWebViewContain() {
        return "</?[a-zA-Z][a-zA-Z0-9]*(\\s[^>]*)?/?>";
    }

    /**
     * null when the text is null or does not match the pattern.
     */
    public static Date parseToDate(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * "" for a null date.
     */
    public static String parseToString(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
