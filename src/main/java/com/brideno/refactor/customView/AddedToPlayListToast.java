/*
 * Builds a long-duration, vertically centred toast from a custom layout that shows the given
 * message beside an icon. The view gets a black rounded background with a 5dp corner. The icon is
 * loaded through Glide from the CustomVideoAddListIcon app property when that property is
 * non-empty, and otherwise falls back to the bundled add-to-watchlist drawable.
 */
package com.brideno.refactor.customView;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lesweat.R;
import com.brideno.core.LVATabUtilities;

public class AddedToPlayListToast extends Toast {
    public AddedToPlayListToast(Context context, String message) {
        super(context);
        View v = LayoutInflater.from(context).inflate(R.layout.custom_added_to_play_list_toast, null);
        TextView text = v.findViewById(R.id.text);
        text.setText(message);

        ImageView imgAdd = v.findViewById(R.id.image);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(context.getResources().getColor(R.color.black));
        gradientDrawable.setCornerRadius(LVATabUtilities.dpToPx(5.0F));
        v.setBackground(gradientDrawable);

        String customVideoAddListIcon = LVATabUtilities.getAppProperty("CustomVideoAddListIcon");

        // TextUtils.isEmpty treats both null and "" as absent, so either value selects the bundled
        // icon.
        if (!TextUtils.isEmpty(customVideoAddListIcon)) {
            Glide.with(imgAdd.getContext())
                    .load(customVideoAddListIcon)
                    .into(imgAdd);
        } else {
            imgAdd.setImageDrawable(imgAdd.getResources().getDrawable(R.drawable.icon_add_watchlist));
        }

        setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        setDuration(Toast.LENGTH_LONG);
        setView(v);
    }
}
