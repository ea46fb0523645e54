/*
 * Optional-update variant: shows the dismiss link, which leaves through
 * FullScreenNavigator.back(), next to an update button with the suggested-update label.
 */
package com.brideno.refactor.updateVersion;

import android.os.Bundle;
import android.view.View;

import com.lesweat.R;

public class SuggestUpdateVersionFragment extends BaseUpdateVersionAppFragment {

    public static SuggestUpdateVersionFragment newInstance() {

        Bundle args = new Bundle();

        SuggestUpdateVersionFragment fragment = new SuggestUpdateVersionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setUpView() {
        super.setUpView();

        // Set explicitly to VISIBLE instead of relying on the layout's own setting.
        txNoUpdate.setVisibility(View.VISIBLE);
        txUpdate.setText(getResources().getString(R.string.suggested_update_app));
    }
}
