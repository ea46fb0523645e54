/*
 * Required-update variant: hides the dismiss link so only the update button remains, and makes
 * Back close the hosting activity.
 */
package com.brideno.refactor.updateVersion;

import android.os.Bundle;
import android.view.View;

import com.lesweat.R;

public class RequireUpdateVersionFragment extends BaseUpdateVersionAppFragment {
    public static RequireUpdateVersionFragment newInstance() {

        Bundle args = new Bundle();

        RequireUpdateVersionFragment fragment = new RequireUpdateVersionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setUpView() {
        super.setUpView();

        txNoUpdate.setVisibility(View.GONE);
        txUpdate.setText(getResources().getString(R.string.required_update_app));
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only after finishing the attached activity; when the fragment has no
        // activity it returns false.
        if (getActivity() != null) {
            getActivity().finish();

            return true;
        }
        return false;
    }
}
