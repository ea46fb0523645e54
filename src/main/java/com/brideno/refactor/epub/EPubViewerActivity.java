/*
 * Opens an ePub in a web view, one chapter at a time. onCreate checks its input and starts
 * LoadTask, which finds or downloads the book, unzips it next to the file and reads container.xml
 * and the package file to build the chapter list. onPostExecute fills chapters and shows the first
 * one, and the previous and next buttons then move through it with showChapter.
 */
package com.brideno.refactor.epub;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lesweat.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.base.BaseActivity;
import com.brideno.helper.Config;
import com.brideno.helper.FileDownloader;
import com.brideno.helper.GetPropertiesApp;

import org.apache.commons.io.FileUtils;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads an ePub: downloads it once into the documents folder of its item, unpacks it, and shows
 * the chapters of its reading order one at a time in a web view.
 */
public class EPubViewerActivity extends BaseActivity implements View.OnClickListener {
    private static final String EXTRA_ID = "epub_id";
    private static final String EXTRA_URL = "epub_url";

    private WebView webView;
    private TextView statusText;
    private View previous, next;
    /**
     * Filled only by onPostExecute; chapter is the index shown in the web view.
     */
    private final List<File> chapters = new ArrayList<>();
    private int chapter;
    private LoadTask task;

    /**
     * A null activity is ignored; the id and url travel as intent extras.
     */
    public static void openEPUBViewerWithIntentAutoDownload(Activity activity, String id, String url) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, EPubViewerActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epub_viewer);
        webView = findViewById(R.id.epub_web_view);
        statusText = findViewById(R.id.epub_status);
        previous = findViewById(R.id.epub_previous);
        next = findViewById(R.id.epub_next);
        ImageView back = findViewById(R.id.ic_back);
        findViewById(R.id.toolbar).setBackgroundColor(GetPropertiesApp.getBackgroundNavBar());
        back.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        back.setOnClickListener(this);
        previous.setOnClickListener(this);
        next.setOnClickListener(this);
        webView.getSettings().setAllowFileAccess(true);

        String url = getIntent().getStringExtra(EXTRA_URL);
        String id = getIntent().getStringExtra(EXTRA_ID);
        if (TextUtils.isEmpty(url)) {
            showError();
            return;
        }
        // The book is kept in the documents folder named by the id, or by "folder" when the id is
        // empty.
        FileDownloader downloader = new FileDownloader("", url, Config.getPathStorageDownloadedDoc(TextUtils.isEmpty(id) ? "folder" : id));
        // A stored copy opens offline; only a missing copy with no connection stops here.
        if (downloader.getFileFromStorage() == null && !LVATabUtilities.isConnected()) {
            statusText.setText(LVATabUtilities.getLocalizedString(getString(R.string.no_internet_connection)));
            return;
        }
        // Kept so that onDestroy can cancel it.
        task = new LoadTask(downloader);
        task.execute();
    }

    @Override
    protected void onDestroy() {
        if (task != null) {
            // With cancel(false) the background work runs to its end, but AsyncTask then skips
            // onPostExecute, so no views are touched after destruction.
            task.cancel(false);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ic_back) {
            onBackPressed();
        } else if (id == R.id.epub_previous) {
            showChapter(chapter - 1);
        } else if (id == R.id.epub_next) {
            showChapter(chapter + 1);
        }
    }

    private void showChapter(int index) {
        // Out-of-range indexes are ignored, so pressing past either end does nothing. For example,
        // with 3 chapters index 2 shows "3 / 3" and disables next.
        if (index < 0 || index >= chapters.size()) {
            return;
        }
        chapter = index;
        webView.loadUrl("file://" + chapters.get(index).getAbsolutePath());
        statusText.setText((index + 1) + " / " + chapters.size());
        previous.setEnabled(index > 0);
        next.setEnabled(index < chapters.size() - 1);
    }

    private void showError() {
        statusText.setText(LVATabUtilities.getLocalizedString(getString(R.string.error_opening_file)));
    }

    /**
     * Downloads (when needed) and unpacks the book; the result is its chapter files in reading
     * order, or null.
     */
    private class LoadTask extends AsyncTask<Void, Integer, List<File>> implements FileDownloader.FileDownloaderListener {
        private final FileDownloader downloader;

        LoadTask(FileDownloader downloader) {
            this.downloader = downloader;
        }

        @Override
        protected List<File> doInBackground(Void... voids) {
            File book = downloader.getFileFromStorage();
            if (book == null) {
                // The listener is set only when downloading, so progress reaches the status text
                // through onPercentProgress.
                downloader.setFileDownloaderListener(this);
                book = downloader.downloadFile();
            }
            if (book == null) {
                return null;
            }
            try {
                File dir = new File(book.getParentFile(), book.getName() + "_content");
                unzip(book, dir);
                return readSpine(dir);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPercentProgress(int percent) {
            // publishProgress hands the value to onProgressUpdate on the UI thread.
            publishProgress(percent);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            statusText.setText(values[0] + " %");
        }

        @Override
        protected void onPostExecute(List<File> files) {
            // Both a failed load and a book with no readable chapters show the error text.
            if (files == null || files.isEmpty()) {
                showError();
                return;
            }
            chapters.clear();
            chapters.addAll(files);
            showChapter(0);
        }
    }

    private static void unzip(File zip, File dir) throws Exception {
        // The trailing separator keeps sibling folders from matching the prefix. For example, for
        // dir "/a/book" the prefix "/a/book/" rejects "/a/book_x/f".
        String root = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream input = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = input.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                // Entries that would land outside the folder are skipped.
                if (!file.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are created because an archive can list files without listing
                // their directories.
                file.getParentFile().mkdirs();
                try (OutputStream output = new FileOutputStream(file)) {
                    int count;
                    // ZipInputStream.read returns -1 at the end of the current entry, not of the
                    // whole archive.
                    while ((count = input.read(buffer)) != -1) {
                        output.write(buffer, 0, count);
                    }
                }
            }
        }
    }

    /**
     * META-INF/container.xml names the package file; its spine lists the chapters by manifest id.
     */
    private static List<File> readSpine(File dir) throws Exception {
        String opfPath = null;
        XmlPullParser parser = parse(new File(dir, "META-INF/container.xml"));
        // The loop stops at the first rootfile, so only that package file is used.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT && opfPath == null; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "rootfile".equals(parser.getName())) {
                opfPath = parser.getAttributeValue(null, "full-path");
            }
        }
        if (opfPath == null) {
            return null;
        }
        File opf = new File(dir, opfPath);
        Map<String, String> manifest = new HashMap<>();
        List<File> chapters = new ArrayList<>();
        parser = parse(opf);
        // Manifest items are looked up while the spine is read in the same pass, so they must come
        // first in the file. An itemref whose idref is not in the manifest is skipped.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if ("item".equals(parser.getName())) {
                manifest.put(parser.getAttributeValue(null, "id"), parser.getAttributeValue(null, "href"));
            } else if ("itemref".equals(parser.getName())) {
                String href = manifest.get(parser.getAttributeValue(null, "idref"));
                if (href != null) {
                    // Hrefs are resolved against the package file's folder.
                    chapters.add(new File(opf.getParentFile(), href));
                }
            }
        }
        return chapters;
    }

    private static XmlPullParser parse(File file) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        // The whole file is read into memory as UTF-8 before parsing.
        parser.setInput(new StringReader(FileUtils.readFileToString(file, StandardCharsets.UTF_8)));
        return parser;
    }
}
