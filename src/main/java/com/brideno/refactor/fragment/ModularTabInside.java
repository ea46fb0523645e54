package com.brideno.refactor.fragment;

import com.lesweat.R;

/**
 *  ModularTab variant that inflates the fragment_modular_inside layout.
 */
public class ModularTabInside extends ModularTab {
    /**
     *
     * @return layout for this fragment
     */
    @Override
    protected int getLayout() {
        // All behaviour other than the layout comes from ModularTab.
        return R.layout.fragment_modular_inside;
    }
}
