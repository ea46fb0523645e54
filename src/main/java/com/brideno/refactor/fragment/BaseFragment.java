/*
 * Gives subclass fragments a shared onCreateView: each subclass names its layout through
 * getLayout, and the inflated view is painted with the app background color and kept in
 * contentView for later use.
 */
package com.brideno.refactor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.core.LVAFragment;
import com.brideno.helper.GetPropertiesApp;

 abstract public class BaseFragment extends LVAFragment {


    protected abstract int getLayout();

    protected View contentView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        contentView = inflater.inflate(getLayout(), root, false);
        contentView.setBackgroundColor(GetPropertiesApp.getBackgroundHex());
        return contentView;
    }

}
