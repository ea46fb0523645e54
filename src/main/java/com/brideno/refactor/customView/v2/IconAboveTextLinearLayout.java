/*
 * Base layout for the icon-over-label action buttons in this package. Every constructor inflates a
 * layout into this view and keeps its icon and text children in protected fields. It then sets the
 * label font and tints both children with the primary item colour. Subclasses change the look by
 * overriding init or getLayoutRes and then working on imageView and textView.
 */
package com.brideno.refactor.customView.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cl.json.R;

import com.brideno.helper.V2GetColorPropertiesApp;
import com.brideno.refactor.font.FontHandler;

public class IconAboveTextLinearLayout extends LinearLayout {
    protected ImageView imageView;
    protected TextView textView;

    public IconAboveTextLinearLayout(Context context) {
        super(context);
        init();
    }

    public IconAboveTextLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IconAboveTextLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * This runs from the constructors, so an override runs before the subclass's own field
     * initializers. Any subclass field assigned in an override must have no initializer, or it is
     * reset afterwards.
     */
    protected void init(){
        // Passing this as root attaches the inflated children to this layout, so the lookups below
        // search those children.
        View parentView = inflate(getContext(), getLayoutRes(), this);
        imageView = parentView.findViewById(R.id.icon);
        textView = parentView.findViewById(R.id.text);
        FontHandler.setupFont(textView, 7);
        textView.setTextColor(V2GetColorPropertiesApp.getColor("PrimaryItemHEX"));
        imageView.setColorFilter(V2GetColorPropertiesApp.getColor("PrimaryItemHEX"));
    }

    /**
     * Subclasses can override this to inflate a different layout, but that layout must still have
     * views with the icon and text ids.
     */
    protected int getLayoutRes(){
        return com.lesweat.R.layout.custom_icon_above_text;
    }
}
