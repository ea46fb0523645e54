/*
 * Mark-complete button for one video. It hands the work to a MarkedCompletePresenter and serves as
 * that presenter's callback and as the MarkCompletedDialog callback. autoCheck binds the video,
 * resets the button to unchecked and creates the presenter, and a tap passes the item to the
 * presenter. The presenter then calls back here to show dialogs, set the checked or unchecked
 * look, or report the result. Completing now checks the button at once, shows a toast and sends
 * the request with the current time; a failed request reverts to unchecked.
 */
package com.brideno.refactor.customView.v2;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;

import com.brideno.V2Refactor.utilities.MarkedCompletePresenter;
import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;
import com.brideno.core.api.modules.response.EventsResponse;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.helper.TextResourceProvider;
import com.brideno.notifications.ScheduleNotification;
import com.brideno.react.CalendarPicker;
import com.brideno.refactor.customView.MarkCompleteToast;
import com.brideno.refactor.customView.MarkCompletedDialog;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.usecase.DateOnBackgroundHelper;

public class V2FullActionCompleteImageView extends V2CompleteImageView implements View.OnClickListener,
        MarkedCompletePresenter.Callback, MarkCompletedDialog.Callback{
    /**
     * Null until autoCheck. The public forwarders and dispose test for null, but onClick and
     * onClickOnCompleteNow use it directly, so autoCheck must run before any tap.
     */
    private MarkedCompletePresenter markedCompletePresenter;
    private IItem item;

    public V2FullActionCompleteImageView(Context context) {
        super(context);
    }

    public V2FullActionCompleteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public V2FullActionCompleteImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds a new presenter bound to the current item on every call, so item must already be
     * assigned, as autoCheck does.
     */
    private void setupMarkCompleteButton() {
        markedCompletePresenter = new MarkedCompletePresenter();
        markedCompletePresenter.setupPresenter(this, item);
    }

    /**
     * Passes a picked date and video id to the presenter; it does nothing before autoCheck has
     * created one.
     */
    public void onCompletePreviously(String pickDate, String videoID) {
        if (markedCompletePresenter != null) {
            markedCompletePresenter.onCompletePreviously(pickDate, videoID);
        }
    }

    public void autoCheck(Video video){
        this.item = video;
        this.setOnClickListener(this);
        // Starts unchecked; any checked look comes later through the presenter's callbacks.
        this.goUncheckState();
        this.setupMarkCompleteButton();
    }

    @Override
    public void onClick(View v) {
        markedCompletePresenter.addMarkedComplete(item);
    }

    /**
     * On success it only refreshes in-app notifications, because the button look was already set
     * before the request went out.
     */
    @Override
    public void onResponse(EventsResponse markedCompletes, int method) {
        ScheduleNotification.setNotificationInApp();
    }

    @Override
    public void onFail(int method) {
        this.goUncheckState();
    }

    /**
     * Only the positive button has a listener, and it completes the video now. The titleMess
     * argument is not passed on to the dialog.
     */
    @Override
    public void showDialogMessage(String message, String titleMess, String doit, String cancel) {
        ShowDialogMessage.showDialog(LVATabUtilities.mainActivity, message, null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                onClickOnCompleteNow();
            }
        }, doit, null, cancel);
    }

    /**
     * This view is the dialog's callback, so the user's choice comes back as onClickOnCompleteNow
     * or onClickOnCompletePreviously.
     */
    @Override
    public void showMarkCompletedDialog() {
        new MarkCompletedDialog(LVATabUtilities.mainActivity, this).show();
    }

    @Override
    public void showErrorDialog(String title, String message) {
        ShowDialogMessage.showDialog(title, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
    }

    /**
     * When a video can be completed only once, the no-argument goCheckState leaves the button
     * unclickable; otherwise goCheckState(true) keeps it clickable.
     */
    @Override
    public void onClickOnCompleteNow() {
        if (ConditionUsingFeature.isVideosCanOnlyBeCompletedOnce()) {
            goCheckState();
        }else {
            goCheckState(true);
        }
        MarkCompleteToast.showComplete(LVATabUtilities.context, TextResourceProvider.getCustomWatchedVideoAlertText());
        // The button is checked before the request is sent, and onFail reverts it to unchecked if
        // the request fails.
        markedCompletePresenter.markVideoAsCompleteRequest(DateOnBackgroundHelper.getTodayIncludeTimeString(), item);
    }

    public void checkAndPutMarkAsComplete(String videoId) {
        if (markedCompletePresenter != null) {
            markedCompletePresenter.checkAndPutMarkAsComplete(videoId);
        }
    }

    /**
     * Opens a date picker for the item's id, so item must be bound by autoCheck first.
     */
    @Override
    public void onClickOnCompletePreviously() {
        FullScreenNavigator.open(CalendarPicker.newInstance(item.getItemId()));
    }

    @Override
    public void onUnCheckMarkAsCompleteButton() {
        this.goUncheckState();
    }

    /**
     * Checks the button but leaves it clickable, unlike onCheckMarkAsCompleteButton, which uses
     * the locking form.
     */
    @Override
    public void checkMarkAsCompleteButtonKajabi() {
        this.goCheckState(true);
    }

    @Override
    public void onCheckMarkAsCompleteButton() {
        this.goCheckState();
    }

    public void dispose(){
        if(markedCompletePresenter != null) {
            markedCompletePresenter.dispose();
        }
    }
}
