// Stand-in for AndroidPdfViewer's PDFView (com.github.barteksc:android-pdf-viewer, not served by
// any Maven registry). A vertical ScrollView of page images drawn by Android's own PdfRenderer;
// taps on web links go to the LinkHandler. Where PdfRenderer can't run (no native PDF library,
// e.g. on the JVM), it shows the file name and the text strings of the PDF's page contents.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.graphics.pdf.content.PdfPageLinkContent;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.link.LinkHandler;
import com.github.barteksc.pdfviewer.model.LinkTapEvent;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends ScrollView {

    private final LinearLayout pages;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /**
     * Scrolls so that the page with this index is at the top.
     */
    public void jumpTo(int page) {
        if (page >= 0 && page < pages.getChildCount()) {
            scrollTo(0, pages.getChildAt(page).getTop());
        }
    }

    private void show(Configurator config) {
        pages.removeAllViews();
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int spacing = (int) (config.spacing * getResources().getDisplayMetrics().density);
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(config.file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    float scale = (float) width / page.getWidth();
                    Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, Math.round(page.getHeight() * scale)), Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView image = new ImageView(getContext());
                    image.setAdjustViewBounds(true);
                    image.setImageBitmap(bitmap);
                    if (config.linkHandler != null && Build.VERSION.SDK_INT >= 35) {
                        listenLinks(image, page.getLinkContents(), scale, config.linkHandler);
                    }
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.bottomMargin = spacing;
                    pages.addView(image, params);
                }
            }
            jumpTo(config.defaultPage);
        } catch (Throwable e) {
            pages.removeAllViews();
            showText(config.file);
        }
    }

    private void listenLinks(ImageView image, final List<PdfPageLinkContent> links, final float scale, final LinkHandler handler) {
        if (links == null || links.isEmpty()) {
            return;
        }
        image.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return event.getAction() == MotionEvent.ACTION_DOWN;
                }
                float x = event.getX() / scale;
                float y = event.getY() / scale;
                for (PdfPageLinkContent link : links) {
                    for (RectF bounds : link.getBounds()) {
                        if (bounds.contains(x, y)) {
                            handler.handleLinkEvent(new LinkTapEvent(String.valueOf(link.getUri())));
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    private void showText(File file) {
        StringBuilder text = new StringBuilder(file.getName());
        try {
            String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
            Matcher matcher = Pattern.compile("\\(((?:\\\\.|[^\\\\)])*)\\)\\s*T[jJ']").matcher(content);
            List<String> lines = new ArrayList<>();
            while (matcher.find()) {
                lines.add(matcher.group(1).replaceAll("\\\\(.)", "$1"));
            }
            for (String line : lines) {
                text.append("\n\n").append(line);
            }
        } catch (Exception ignored) {
        }
        TextView view = new TextView(getContext());
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.WHITE);
        view.setText(text);
        pages.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Settings of one load; load() shows the file.
     */
    public class Configurator {
        private final File file;
        private int defaultPage;
        private int spacing;
        private LinkHandler linkHandler;

        private Configurator(File file) {
            this.file = file;
        }

        // Swiping, double tap, annotations, password and antialiasing are the renderer's own
        // behaviour here and are taken as given.
        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        /**
         * Pages are always stacked vertically in this stub, unlike the library, which lays them
         * out side by side when this is true.
         */
        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public Configurator defaultPage(int page) {
            this.defaultPage = page;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        /**
         * The password is ignored in this stub, unlike the library, which opens an encrypted PDF
         * with it; here such a file fails in PdfRenderer and ends in the text view.
         */
        public Configurator password(String password) {
            return this;
        }

        /**
         * No scroll handle is shown in this stub, unlike the library, which attaches the handle
         * given.
         */
        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            return this;
        }

        public Configurator enableAntialiasing(boolean enable) {
            return this;
        }

        public Configurator spacing(int spacingDp) {
            this.spacing = spacingDp;
            return this;
        }

        public Configurator linkHandler(LinkHandler linkHandler) {
            this.linkHandler = linkHandler;
            return this;
        }

        public void load() {
            // The whole document is rendered at once on the calling thread in this stub, unlike
            // the library, which decodes it in the background and draws pages as they come into
            // view.
            show(this);
        }
    }
}
