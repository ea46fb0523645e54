/*
 * A dialog with no window title that shows a localized title and message and closes when its OK
 * button is clicked.
 */
package com.brideno.refactor.customView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.lesweat.R;
import com.brideno.core.LVATabUtilities;

public class LVADialog extends Dialog {
    private String message;
    private String title;

    public LVADialog(Context context, int title, int msg) {
        super(context);
        if(context != null) {
            // Both constructors pass the text through getLocalizedString before storing it;
            // onCreate only copies the stored strings into the views.
            this.message = LVATabUtilities.getLocalizedString(context.getString(msg));
            this.title = LVATabUtilities.getLocalizedString(context.getString(title));
        }
    }
    public LVADialog(Context context, String title, String msg) {
        super(context);
        this.message = LVATabUtilities.getLocalizedString(msg);
        this.title = LVATabUtilities.getLocalizedString(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, because the framework
        // rejects feature requests once content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_lva_dialog);
        TextView title = findViewById(R.id.title);
        TextView message = findViewById(R.id.message);
        title.setText(this.title);
        message.setText(this.message);
        findViewById(R.id.ok).setOnClickListener(v -> dismiss());
    }
}
