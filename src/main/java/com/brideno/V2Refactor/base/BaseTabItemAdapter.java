/*
 * Fixes the holder type for tab adapters. It also provides a nested data-binding holder that
 * flushes pending bindings on each bind and can tint and wire a menu icon.
 */
package com.brideno.V2Refactor.base;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.brideno.helper.GetPropertiesApp;

/**
 * A parent adapter for the tabs
 */
public abstract class BaseTabItemAdapter<Data> extends BaseAdapter<Data, BaseViewHolder<Data>> {

    /**
     * A common view holder for all Tab's item
     */
    public static class BaseTabItemDataBindingViewHolder<Data, T extends ViewDataBinding> extends BaseViewHolder<Data> {
        protected T dataBinding;

        public BaseTabItemDataBindingViewHolder(@NonNull T dataBinding) {
            super(dataBinding.getRoot());
            this.dataBinding = dataBinding;
        }

        @Override
        protected void onBind(Data object) {
            super.onBind(object);
            dataBinding.executePendingBindings();
        }

        /**
         * A null icon is ignored. Otherwise the icon gets the app's icon colour and sends its
         * clicks to this holder, whose onClick does nothing unless a subclass overrides it.
         */
        public void setupOptionMoreImage(ImageView ivMenu) {
            if (ivMenu == null)
                return;
            ivMenu.setColorFilter(GetPropertiesApp.getIconColor());
            ivMenu.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
