/*
 * Audio variant of the downloads list. It supplies the audio adapter, empty-state texts, layout,
 * icon and broadcast action key to the base class. setupDataSource runs a use case whose observer
 * either fills the adapter or shows the empty state. The observer then hides the progress bar and
 * releases itself and the use case. Each reload triggered by the base class's broadcast receiver
 * therefore starts with a fresh use case.
 */
package com.brideno.browse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.lesweat.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.adapter.BaseDownloadedVideoAdapter;
import com.brideno.refactor.adapter.DownloadedAudioAdapter;
import com.brideno.refactor.download.usecase.GettingAllAudioDownloadItemUseCase;

import io.reactivex.observers.DisposableObserver;

import java.util.List;

public class AudioDownloadedTab extends BaseDownloadsFragment {

    /**
     * Created lazily in setupDataSource and set back to null once a load finishes, so every load
     * uses a new instance.
     */
    private GettingAllAudioDownloadItemUseCase useCase;

    public static BaseDownloadsFragment newInstance() {
        Bundle args = new Bundle();
        BaseDownloadsFragment fragment = new AudioDownloadedTab();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected BaseDownloadedVideoAdapter getAdapter(LayoutInflater inflater, Tab tab) {
        return  new DownloadedAudioAdapter(inflater, tab, 3);
    }

    @Override
    protected void setupDataSource() {
        // The base call shows the spinner and hides the list before loading starts.
        super.setupDataSource();

        if (useCase == null) {
            useCase = new GettingAllAudioDownloadItemUseCase();
        }

        DisposableObserver<List<TabItem>> disposableObserver = new DisposableObserver<List<TabItem>>() {

            @Override
            public void onNext(List<TabItem> list) {

                // A non-empty list makes the list visible and replaces the adapter data. An empty
                // one shows the empty state only while the fragment is attached with a view,
                // because showNoVideo needs that view.
                if (list.size() > 0) {
                    recyclerVideo.setVisibility(View.VISIBLE);
                    adapter.setDataSource(list);
                } else if (isAdded() && getView() != null) {
                    showNoVideo(getView());
                }

                // Calling onComplete directly hides the spinner and releases resources after the
                // first delivered list, without waiting for the use case to signal completion.
                onComplete();
            }

            @Override
            public void onError(Throwable e) {

                // An error is shown the same way as an empty result.
                if (isAdded() && getView() != null) {
                    showNoVideo(getView());
                }

                onComplete();
            }

            @Override
            public void onComplete() {

                hideProgressBar();

                // Release this observer and the use case once loading has finished
                if (useCase != null) {
                    dispose();
                    useCase.dispose();
                    // Nulling the field makes the guard above skip a second release, which can
                    // happen if completion follows an onNext, and makes the next setupDataSource
                    // create a new use case.
                    useCase = null;
                }

                hideProgressBar();
            }
        };

        // Starts the load; results reach only the observer built above.
        useCase.execute(disposableObserver, null);
    }

    @Override
    protected String getTitleTextNoVideo() {
        return GetPropertiesApp.getAudioDownloadLabel();
    }

    @Override
    protected String getDescriptionNoVideo() {
        return LVATabUtilities.getLocalizedString(getString(R.string.add_audio_to_download_by_tap_the_icon));
    }

    @Override
    protected String getActionDownloadKey() {
        return "action_download_audio";
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_audio;
    }

    @Override
    protected int getDrawable() {
        return R.drawable.ic_big_add_audio;
    }

    @Override
    public void onDestroyView() {
        if (useCase != null) {
            // Disposes any load still running when the view goes away; the field is not cleared
            // here.
            useCase.dispose();
        }
        super.onDestroyView();
    }
}
