/*
 * Shows a bottom sheet listing subtitle languages, plus a final off row, and passes the chosen
 * language code to a listener before closing. The caller must set items and the listener before
 * the view is created, because onCreateView reads items once to build the rows. Each row keeps its
 * code in its view tag. onClick reads that tag and passes it on. onDismiss drops the listener and
 * hides the system UI on the main activity again.
 */
package com.brideno.refactor.customView;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lesweat.R;
import com.brideno.core.File;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetShowTSubtitleFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    public interface BottomSheetShowSubtitleListener {
        void onSelected(String code);
    }

    private BottomSheetShowSubtitleListener listener;
    /**
     * Starts empty, so a sheet shown without setItems still builds and holds only the off row.
     */
    private List<File> items = new ArrayList<>();

    /**
     * Stores the list reference as given. Only a call made before onCreateView changes the rows,
     * because rows already built are not rebuilt.
     */
    public void setItems(List<File> list){
        this.items = list;
    }

    public void setListener(BottomSheetShowSubtitleListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_sheet_show_subtitle, container, false);

        view.setBackgroundColor(GetPropertiesApp.getColorScheme());
        LinearLayout items_view = view.findViewById(R.id.item_layout);
        // Each entry adds a divider and then its row, so two languages give divider, row, divider,
        // row. The divider added after the loop separates the last language from the off row.
        for(int i=0; i<items.size();i++){
            TextView item = new TextView(LVATabUtilities.context);
            // The display name goes through localization, while the raw language code goes into
            // the tag so onClick can return it without keeping an index into items.
            item.setText(LVATabUtilities.getLocalizedString(items.get(i).getLanguageDisplayName()));
            item.setTag(items.get(i).getLanguageCode());
            item.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            item.setTextSize(20);
            FontHandler.setupFontForRest(item);
            item.setTextColor(GetPropertiesApp.getTextNormal());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 16, 5, 16);
            item.setLayoutParams(params);
            item.setOnClickListener(this);

            View divider = new View(LVATabUtilities.context);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // One unit scaled by the value getScreenDensity returns, then cut down to an int; a
            // value of 2.5 gives a divider 2 px tall.
            param.height = (int) (1 * LVATabUtilities.getScreenDensity());
            divider.setLayoutParams(param);
            divider.setBackgroundColor(LVATabUtilities.context.getResources().getColor(R.color.light_grey));

            items_view.addView(divider);
            items_view.addView(item);
        }

        View divider = new View(LVATabUtilities.context);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.height = (int) (1 * LVATabUtilities.getScreenDensity());
        divider.setLayoutParams(param);
        divider.setBackgroundColor(LVATabUtilities.context.getResources().getColor(R.color.light_grey));
        items_view.addView(divider);

        TextView item = new TextView(LVATabUtilities.context);
        item.setText(R.string.off_subtitle);
        // The empty tag makes onClick report an empty code, which is how the listener tells the
        // off row apart from a language.
        item.setTag("");
        item.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        item.setTextSize(20);
        FontHandler.setupFontForRest(item);
        item.setTextColor(GetPropertiesApp.getTextNormal());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 16, 5, 16);
        item.setLayoutParams(params);
        item.setOnClickListener(this);
        items_view.addView(item);

        // Waits for a layout pass so the dialog's sheet container can be found, then sets the
        // sheet to expanded instead of its default partly open state.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so the expansion runs only once, not on every
                // later relayout.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                final BottomSheetDialog d = (BottomSheetDialog) getDialog();
                FrameLayout bottomSheet = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // With the listener cleared, a click handled after dismissal reports nothing.
        this.listener = null;
        // Runs each time the sheet closes, whether it closed through a row click or was dismissed
        // by the user.
        Utilities.hideSystemUI(LVATabUtilities.mainActivity);
    }

    @Override
    public void onClick(View v) {
        // Adding an empty string turns the tag into text, so the off row yields an empty string;
        // the sheet then closes whether or not a listener was set.
        if(this.listener != null) this.listener.onSelected(v.getTag()+"");
        dismiss();
    }
}
