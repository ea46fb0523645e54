package com.brideno.refactor.exoPlayer.utilities;

import com.google.android.exoplayer2.util.MimeTypes;

import java.util.Locale;

public class TrackUtilities {
    /**
     * The subtitle MIME type for a file URL, by its extension (query string ignored); null when the
     * URL is not a subtitle file.
     */
    public static String getMimeTypes(String url) {
        if (url == null) return null;
        String path = url.toLowerCase(Locale.US);
        int query = path.indexOf('?');
        if (query >= 0) path = path.substring(0, query);
        if (path.endsWith(".vtt") || path.endsWith(".webvtt")) return MimeTypes.TEXT_VTT;
        if (path.endsWith(".srt")) return MimeTypes.APPLICATION_SUBRIP;
        if (path.endsWith(".ttml") || path.endsWith(".dfxp") || path.endsWith(".xml")) return MimeTypes.APPLICATION_TTML;
        if (path.endsWith(".ssa") || path.endsWith(".ass")) return MimeTypes.TEXT_SSA;
        return null;
    }
}
