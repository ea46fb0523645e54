package com.brideno.V2Refactor.base;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brideno.core.LVAConstants;
import com.brideno.refactor.exoPlayer.BaseVideoDetailScreenFragment;

/**
 * Video detail screen whose layout is a data-binding layout: onCreateView inflates getLayoutRes()
 * into binding and then lets subclasses inflate their other parts in onCreateViewChildView.
 */
public abstract class BaseVideoVideoDataBindingFragment<T extends ViewDataBinding> extends BaseVideoDetailScreenFragment
        implements View.OnClickListener {

    protected T binding;

    @LayoutRes
    protected abstract int getLayoutRes();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, getLayoutRes(), container, false);
        onCreateViewChildView(inflater, container, savedInstanceState);
        return binding.getRoot();
    }

    protected void onCreateViewChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    }

    /**
     * Also listens for the data retry that follows a missing video, so a screen still loading
     * its video gets set up when it arrives.
     */
    @Override
    protected void addBroadcastActions(IntentFilter filter) {
        super.addBroadcastActions(filter);
        filter.addAction(LVAConstants.ERROR_NULL_VIDEO_ACTION);
    }

    @Override
    public void onClick(View view) {
    }
}
