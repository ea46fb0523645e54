/*
 * Bottom sheet that lists quality options, ticks the one matching the resolution stored in
 * TrackConstant and reports the user's pick. Callers pass options with setItems and a callback
 * with setListener before showing. onCreateView builds a row for each option that has display
 * text. A tap finds the option from the row's view id, stores its height and width in
 * TrackConstant and calls the listener. After first layout the sheet is forced fully expanded, and
 * system UI is hidden again on dismiss.
 */
package com.brideno.refactor.exoPlayer.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lesweat.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.exoPlayer.data.TrackConstant;
import com.brideno.refactor.exoPlayer.data.TrackInfo;
import com.brideno.refactor.font.FontHandler;

import java.util.ArrayList;
import java.util.List;

public class OptionQualityBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {
    private List<TrackInfo> items = new ArrayList<>();

    public interface OptionQualityBottomSheetListener {
        void onSelected(TrackInfo quality);

    }

    public OptionQualityBottomSheet() {

    }

    /**
     * Clears the list and inserts an extra leading entry built from -1 values before the caller's
     * options, so the caller's option k lands at index k+1. The argument must not be null, or
     * addAll throws.
     */
    public void setItems(List<TrackInfo> items) {
        if (this.items != null) {
            this.items.clear();
        } else {
            this.items = new ArrayList<>();
        }
        this.items.add(new TrackInfo(-1, -1, null, -1));
        this.items.addAll(items);
    }

    private OptionQualityBottomSheetListener listener;

    public void setListener(OptionQualityBottomSheetListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_option_quality, container, false);
        view.setBackgroundColor(GetPropertiesApp.getColorScheme());
        LinearLayout layoutItems = view.findViewById(R.id.item_layout);
        // Each row's view id is its index in items, even when earlier entries are skipped, so
        // onClick maps a tapped row straight back to its entry.
        for (int i = 0; i < items.size(); i++) {
            TrackInfo item = items.get(i);
            if (item.getTextDisplay() != null) {
                View itemView = addItemView(inflater, layoutItems, item);
                itemView.setId(i);
                layoutItems.addView(itemView);
            }
        }

        // Runs once, because the listener removes itself. It expands the sheet found by the
        // material design_bottom_sheet id so every option shows without dragging.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) getDialog();
                FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    BottomSheetBehavior sheetBehavior = BottomSheetBehavior.from(bottomSheet);
                    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });

        return view;
    }

    private View addItemView(LayoutInflater inflater, ViewGroup group, TrackInfo item) {
        if (item == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.item_option_quality, group, false);
        TextView textView = view.findViewById(R.id.text_quality);
        textView.setText(item.getTextDisplay());
        FontHandler.setupFontForRest(textView);
        textView.setTextSize(20);
        textView.setTextColor(GetPropertiesApp.getTextNormal());
        view.setOnClickListener(this);
        View line = view.findViewById(R.id.line);
        line.setBackgroundColor(LVATabUtilities.context.getResources().getColor(R.color.light_grey));
        ImageView ticked = view.findViewById(R.id.ticked);

        // Ticks the row whose height equals the stored TrackConstant.resolutionHeight. For
        // example, with 720 stored, every row with height 720 is ticked.
        if (item.height == TrackConstant.resolutionHeight) {
            ticked.setVisibility(View.VISIBLE);
            ticked.setColorFilter(GetPropertiesApp.getTextNormal());
        }
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Utilities.hideSystemUI(LVATabUtilities.mainActivity);
    }

    @Override
    public void onClick(View v) {
        // The chosen size is stored globally before the listener runs, so the listener already
        // sees the new TrackConstant values. The sheet dismisses even when no listener is set or
        // the id is out of range.
        if (listener != null && items != null) {
            int index = v.getId();
            if (index >= 0 && index < items.size()) {
                TrackInfo item = items.get(index);
                TrackConstant.resolutionHeight = item.height;
                TrackConstant.resolutionWidth = item.width;
                listener.onSelected(item);
            }
        }
        dismiss();
    }

    /**
     * After this, taps only dismiss the sheet and store no resolution.
     */
    public void removeListener() {
        if (listener != null) {
            listener = null;
        }
    }
}
