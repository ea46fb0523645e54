/*
 * Drives the schedule and mark-as-complete buttons on a video detail screen and sends "watched"
 * events to the server. One shared instance is bound to the current screen by getInstance with a
 * video id, a tab id and the two button views. It stores the ids and weak references to the
 * buttons, sets their visibility from feature flags and attaches click listeners. A completion,
 * whether from a click, the dialog callbacks, checkAndPutMarkAsComplete or onCompletePreviously,
 * updates local watched records and the button's look, then posts a request whose response
 * refreshes month events, the calendar and the React Native watched list. Button state is read
 * back through isClickable, so the checked-and-locked versus clickable distinction matters to
 * later calls.
 */
package com.brideno.scheduleAndTrack;

import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lesweat.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.api.modules.body.MarkVideoAsCompleteBody;
import com.brideno.core.api.modules.response.EventsResponse;
import com.brideno.core.api.modules.response.MarkVideoAsCompleteResponse;
import com.brideno.core.api.request.GettingEventsRequest;
import com.brideno.core.api.request.MarkVideoAsCompleteRequest;
import com.brideno.core.details_video.CustomizedAppProperty;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.DataProvider;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.helper.TextResourceProvider;
import com.brideno.notifications.ScheduleNotification;
import com.brideno.react.CalendarPicker;
import com.brideno.react.CalendarScheduleFragment;
import com.brideno.react.nativeModule.LVARNEventEmitter;
import com.brideno.refactor.customView.MarkCompleteToast;
import com.brideno.refactor.customView.MarkCompletedDialog;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.usecase.DateOnBackgroundHelper;
import com.brideno.utilities.IssueLoggingReport;
import com.brideno.utilities.NonFatalException;

import java.lang.ref.WeakReference;

import javax.annotation.Nullable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.internal.EverythingIsNonNull;

/**
 * Implements the dialog callback so that a MarkCompletedDialog built with this handler reports its
 * "complete now" and "complete previously" choices back here.
 */
public class ScheduleAndTrackHandler implements MarkCompletedDialog.Callback {

    /**
     * Created lazily by both getInstance overloads, with no locking. The static helpers below
     * reach the handler through this field rather than a parameter, so they depend on getInstance
     * having already run.
     */
    private static ScheduleAndTrackHandler instance;
    /**
     * Ids of the most recently bound screen. They are overwritten whenever getInstance binds a
     * screen while scheduling is supported, so later clicks and callbacks act on whichever screen
     * was bound last.
     */
    private String videoId;
    private String tabId;
    /**
     * Created on first use and then reused by every later getWatchedAndScheduledEvents call.
     */
    private GettingEventsRequest gettingEventsRequest;


    /**
     * Held weakly so the shared handler does not keep a closed screen's views alive. Every read
     * outside the setters checks both the reference and get() for null.
     */
    private WeakReference<ViewGroup> markCompleteButton;
    private WeakReference<ViewGroup> scheduleButton;


    private ScheduleAndTrackHandler() {

    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    /**
     * Returns the shared handler without binding a video or any buttons; the response callbacks
     * use it to reach the handler.
     */
    public static ScheduleAndTrackHandler getInstance() {
        if (instance == null) {
            instance = new ScheduleAndTrackHandler();
        }

        return instance;
    }

    public String getVideoId() {
        return videoId;
    }

    /**
     * Binds the handler to a detail screen. When scheduling is supported, it stores the ids, then
     * shows and wires or hides each non-null button according to its feature flag; otherwise it
     * hides both and keeps the previous ids. Example: scheduling on, schedule-icon flag off,
     * mark-complete flag on gives a GONE schedule button and a VISIBLE complete button with a
     * listener and a state set by checkToMarkCompleted.
     */
    public static ScheduleAndTrackHandler getInstance(final String videoId, String tabId, ViewGroup scheduleButton, ViewGroup markCompleteButton) {
        if (instance == null) {
            instance = new ScheduleAndTrackHandler();
        }

        if (GetPropertiesApp.supportsSchedulingAndTracking()) {

            instance.setVideo(videoId);

            instance.setTabId(tabId);

            if (scheduleButton != null) {

                if (ConditionUsingFeature.isShowScheduleIconInSideDetailVideoScreen()) {

                    instance.setScheduleButton(scheduleButton);
                    addScheduleButton(scheduleButton);
                } else {
                    scheduleButton.setVisibility(View.GONE);
                }

            }

            if (markCompleteButton != null) {

                if (ConditionUsingFeature.displayMarkAsCompleteOnVideoDetail(videoId)) {
                    instance.setMarkCompleteButton(markCompleteButton);
                    markCompleteButton.setVisibility(View.VISIBLE);
                    // Runs after setMarkCompleteButton so the weak reference already exists when
                    // check or uncheck restyles the button.
                    checkToMarkCompleted(videoId, tabId);

                } else {
                    markCompleteButton.setVisibility(View.GONE);
                }

            }

        } else { // hide button if app does not support Scheduling And Tracking

            if (scheduleButton != null) {

                scheduleButton.setVisibility(View.GONE);

            }

            if (markCompleteButton != null) {

                markCompleteButton.setVisibility(View.GONE);

            }
        }

        return instance;
    }

    /**
     * Sets the complete button's initial look. Logged-out users always see it unchecked. In
     * complete-once mode, a local watched record for this video and tab checks the button and
     * makes it non-clickable. Otherwise, a video watched today or recorded locally is checked but
     * left clickable so it can be marked again.
     */
    private static void checkToMarkCompleted(String videoId, String tabId) {

        if (!CheckoutApp.loggedIn()) {
            instance.unCheckMarkAsCompleteButton();
            return;
        }

        if (ConditionUsingFeature.isVideosCanOnlyBeCompletedOnce()) {

            if (DataProvider.getProvider().isVideoExisted(videoId, tabId)) {
                instance.checkMarkAsCompleteButton();
            } else {
                instance.unCheckMarkAsCompleteButton();
            }

        } else {

            // A null lookup means the video is not among the loaded videos, so the button falls
            // back to unchecked.
            Video video = LVATabUtilities.vidAppVideos.get(videoId);

            if (video != null) {

                if (video.isWatchedToday()) {
                    instance.checkMarkAsCompleteButton(true);
                } else if (DataProvider.getProvider().isVideoExisted(videoId, tabId)) {
                    instance.checkMarkAsCompleteButton(true);
                } else {
                    instance.unCheckMarkAsCompleteButton();
                }

            } else {
                instance.unCheckMarkAsCompleteButton();
            }

        }

    }

    /**
     * Shows the schedule button and applies the app's custom icon and label to whichever of the
     * two child views the layout contains.
     */
    private static void addScheduleButton(ViewGroup scheduleButton) {
        scheduleButton.setVisibility(View.VISIBLE);

        ImageView ivAddToSchedule = (ImageView) scheduleButton.findViewById(R.id.ivAddToSchedule);

        if (ivAddToSchedule != null) {

            CustomizedAppProperty.setIconAddSchedule(ivAddToSchedule);
        }

        TextView txSchedule = (TextView) scheduleButton.findViewById(R.id.txSchedule);

        if (txSchedule != null) {
            CustomizedAppProperty.setLabelAddSchedule(txSchedule);
        }
    }

    private void setVideo(String videoId) {
        this.videoId = videoId;
    }

    /**
     * Signed-out users get either the premium confirmation or the purchase option, depending on
     * the lock property. Signed-in users get the calendar scheduling screen. The video is looked
     * up through the videoId field when the click happens, so the lookup uses the screen bound at
     * that moment.
     */
    private void setScheduleButton(final ViewGroup scheduleButton) {

        if (scheduleButton == null) {
            return;
        }

        this.scheduleButton = new WeakReference<ViewGroup>(scheduleButton);

        this.scheduleButton.get().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Utilities.userIsSignedIn() == false) {

                    if (Video.isLockVideoDetailScreenProperty()) {
                        ShowDialogMessage.showConfirmPremium();
                    } else {

                        LVATabUtilities.showPurchaseOption(LVATabUtilities.vidAppVideos.get(videoId));

                    }

                } else {

                    Video video = LVATabUtilities.vidAppVideos.get(videoId);

                    if (video != null) {

                        FullScreenNavigator.openSingleFragment(CalendarScheduleFragment.newInstance(video), "CalendarScheduleFragment");

                    }
                }
            }
        });

    }

    /**
     * When offline, a click shows a no-connection dialog. Signed-out users get the same premium or
     * purchase branching as the schedule button. Signed-in users get the now-or-previously dialog
     * when scheduling is supported and the hide-previously property is off; otherwise they get a
     * yes/cancel confirmation.
     */
    private void setMarkCompleteButton(final ViewGroup markCompleteButton) {

        if (markCompleteButton == null) {
            return;
        }

        this.markCompleteButton = new WeakReference<ViewGroup>(markCompleteButton);

        this.markCompleteButton.get().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (LVATabUtilities.isConnected()) {

                    if (!Utilities.userIsSignedIn()) {

                        if (Video.isLockVideoDetailScreenProperty()) {
                            ShowDialogMessage.showConfirmPremium();
                        } else {

                            LVATabUtilities.showPurchaseOption(LVATabUtilities.vidAppVideos.get(videoId));

                        }
                    } else {

                        if (!GetPropertiesApp.isCalendarHideMarkCompletePreviously() && GetPropertiesApp.supportsSchedulingAndTracking()) {

                            new MarkCompletedDialog(LVATabUtilities.mainActivity, ScheduleAndTrackHandler.this).show();

                        } else {

                            // This confirmation path offers no past-date choice: "yes" goes
                            // straight to onClickOnCompleteNow, so only the current date and time
                            // are sent from here.
                            ShowDialogMessage.showDialog(LVATabUtilities.mainActivity,
                                    LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.do_you_want_to_mark_this_video_as_complete)),
                                    null,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            onClickOnCompleteNow();
                                        }

                                    },
                                    LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.yes)),
                                    null,
                                    LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.cancel)));

                        }


                    }
                } else {

                    ShowDialogMessage.showDialog(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.no_internet_connection)), LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again)),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    // The only action is to close the dialog; nothing is retried.
                                    dialog.dismiss();

                                }
                            });
                }
            }
        });
    }


    /**
     * Records a watched event for the given video outside the dialog flow. Logged-out users are
     * ignored. Apps with calendar support delegate to the calendar-tab logic. Other apps post the
     * event with the current date and time, but only when sending is allowed and the device is
     * online; offline, nothing is sent or stored.
     */
    public void checkAndPutMarkAsComplete(final String videoId, String tabId) {


        if (!CheckoutApp.loggedIn()) {
            return;
        }

        if (GetPropertiesApp.supportsSchedulingAndTracking()) { // Check clients have calendar tab or not.

            checkAndPutMarkAsCompleteForAppHasCalendarTab(videoId, tabId);

        } else { // Also send watched event for clients do not have calendar tab.


            if (ConditionUsingFeature.allowSendCompletedVideoRequest()) { // Send event

                if (LVATabUtilities.isConnected()) {

                    // Returns null when the video is not loaded, in which case no request is made.
                    MarkVideoAsCompleteBody markVideoAsCompleteBody = ScheduleAndTrackHandler.getMarkVideoAsCompleteBody(videoId, DateOnBackgroundHelper.getTodayIncludeTimeString());

                    if (markVideoAsCompleteBody == null) {
                        return;
                    }

                    MarkVideoAsCompleteRequest markVideoAsCompleteRequest = new MarkVideoAsCompleteRequest(markVideoAsCompleteBody);
                    markVideoAsCompleteRequest.execute(new Callback<MarkVideoAsCompleteResponse>() {
                        @Override
                        @EverythingIsNonNull
                        public void onResponse(Call<MarkVideoAsCompleteResponse> call, Response<MarkVideoAsCompleteResponse> response) {

                            // The response body and status are not inspected; any answer from the
                            // server triggers the watched-list notification.
                            LVARNEventEmitter.getInstance().sendWatchedListChanged();
                        }

                        @Override
                        @EverythingIsNonNull
                        public void onFailure(Call<MarkVideoAsCompleteResponse> call, Throwable t) {

                            Log.e("BRIDENO", "Failed to mark as complete - " + t.getMessage());
                            // Resets the bound screen's button to unchecked, provided its view is
                            // still held.
                            instance.unCheckMarkAsCompleteButton();
                            IssueLoggingReport.addLoggingError(call);
                            IssueLoggingReport.logReportIssue(t);
                        }
                    });


                }

            }

        }


    }


    /**
     * Apps with a calendar tab ignore unknown videos. In complete-once mode, the bound video is
     * checked, locked, toasted and sent; any other video is sent only when no local record exists,
     * and no record is added here. In repeat mode, only a video not yet watched today is sent, and
     * its button stays clickable.
     */
    private static void checkAndPutMarkAsCompleteForAppHasCalendarTab(String videoId, String tabId) {

        Video checkVideo = LVATabUtilities.vidAppVideos.get(videoId);

        if (checkVideo == null) {
            return;
        }

        if (ConditionUsingFeature.isVideosCanOnlyBeCompletedOnce()) {

            if (videoId.equals(instance.videoId)) {

                // isClickable serves as the not-yet-checked flag. checkMarkAsCompleteButton()
                // clears it, so a second call for the same screen sends nothing.
                if (instance.markCompleteButton != null && instance.markCompleteButton.get() != null && instance.markCompleteButton.get().isClickable()) {

                    instance.checkMarkAsCompleteButton();
                    MarkCompleteToast.showComplete(LVATabUtilities.context, TextResourceProvider.getCustomWatchedVideoAlertText());

                    instance.markVideoAsCompleteRequest(DateOnBackgroundHelper.getTodayIncludeTimeString());

                }

            } else if (!DataProvider.getProvider().isVideoExisted(videoId, tabId)) { // Check whether the video is already recorded as watched.

                instance.markVideoAsCompleteRequest(videoId, DateOnBackgroundHelper.getTodayIncludeTimeString());

            }

        } else {

            if (!checkVideo.isWatchedToday()) { // isWatchedToday detects whether video is watched today or not.

                if (instance.markCompleteButton != null && instance.markCompleteButton.get() != null && instance.markCompleteButton.get().isClickable()) {

                    // Passing true keeps the button clickable, so in this branch repeat sends are
                    // blocked by isWatchedToday rather than by clickability.
                    instance.checkMarkAsCompleteButton(true);
                    MarkCompleteToast.showComplete(LVATabUtilities.context, TextResourceProvider.getCustomWatchedVideoAlertText());
                    instance.markVideoAsCompleteRequest(DateOnBackgroundHelper.getTodayIncludeTimeString());

                }
            }
        }

    }

    /**
     * Returns null for a video that is not loaded, and callers then skip the request. The parent
     * id comes from the video's own tab id, not the handler's, and stays unset when that id is
     * empty. Example: video "v1" in tab "t9" gives itemId "v1", itemParentId "t9", type "video",
     * event "watched", plus the video's data source, source id and the user's time zone.
     */
    @Nullable
    public static MarkVideoAsCompleteBody getMarkVideoAsCompleteBody(String videoId, String eventDate) {

        Video video = LVATabUtilities.vidAppVideos.get(videoId);

        if (video == null) {
            return null;
        }

        MarkVideoAsCompleteBody markVideoAsCompleteBody = new MarkVideoAsCompleteBody();

        String tabId = video.getTabId();

        if (!TextUtils.isEmpty(tabId)) {
            markVideoAsCompleteBody.itemParentId = tabId;
        }

        markVideoAsCompleteBody.itemId = videoId;

        markVideoAsCompleteBody.itemType = "video";
        markVideoAsCompleteBody.dataSource = video.getDataSource();
        markVideoAsCompleteBody.sourceId = video.getSourceId();

        markVideoAsCompleteBody.eventType = "watched";
        markVideoAsCompleteBody.eventDate = eventDate;

        markVideoAsCompleteBody.userTimeZone = DateOnBackgroundHelper.getTimezone();

        return markVideoAsCompleteBody;
    }

    /**
     * The complete-once look: checked and no longer clickable.
     */
    public void checkMarkAsCompleteButton() {
        checkMarkAsCompleteButton(false);
    }

    /**
     * Switches to the "remove complete" icon and label. Passing true leaves the button clickable
     * so the video can be marked again.
     */
    public void checkMarkAsCompleteButton(boolean isEnableMarkAsWatched) {

        if (this.markCompleteButton != null && this.markCompleteButton.get() != null) {

            ImageView ivMarkAsComplete = (ImageView) this.markCompleteButton.get().findViewById(R.id.ivMarkAsComplete);

            if (ivMarkAsComplete != null) {
                CustomizedAppProperty.setIconRemoveComplete(ivMarkAsComplete);
                // Clickability changes only when the icon view exists; a layout without it keeps
                // its previous clickable state.
                this.markCompleteButton.get().setClickable(isEnableMarkAsWatched);
            }

            TextView txComplete = (TextView) this.markCompleteButton.get().findViewById(R.id.tx_complete);

            if (txComplete != null) {
                CustomizedAppProperty.setLabelRemoveComplete(txComplete);
            }
        }

    }

    /**
     * Restores the "add complete" icon and label and makes the button clickable again. The
     * clickable change again depends on the icon view being present.
     */
    public void unCheckMarkAsCompleteButton() {

        if (this.markCompleteButton != null && this.markCompleteButton.get() != null) {

            ImageView ivMarkAsComplete = (ImageView) this.markCompleteButton.get().findViewById(R.id.ivMarkAsComplete);

            if (ivMarkAsComplete != null) {
                CustomizedAppProperty.setIconAddComplete(ivMarkAsComplete);
                this.markCompleteButton.get().setClickable(true);
            }

            TextView txComplete = (TextView) this.markCompleteButton.get().findViewById(R.id.tx_complete);

            if (txComplete != null) {
                CustomizedAppProperty.setLabelAddComplete(txComplete);
            }
        }

    }

    /**
     * Fetches the user's watched and scheduled events, but only when an external customer id is
     * set and the device is online; otherwise it does nothing.
     */
    public void getWatchedAndScheduledEvents() {

        if (!TextUtils.isEmpty(Utilities.getExternalCustomerID()) && LVATabUtilities.isConnected()) {

            if (gettingEventsRequest == null) {
                gettingEventsRequest = new GettingEventsRequest();
            }

            gettingEventsRequest.execute(callbackEventRequest);

        }

    }

    /**
     * A 200 response with a body replaces the current month's events and refreshes the in-app
     * notifications. Any other response, or a failure, is logged as a non-fatal issue.
     */
    private Callback<EventsResponse> callbackEventRequest = new Callback<EventsResponse>() {

        @Override
        public void onResponse(Call<EventsResponse> call, Response<EventsResponse> response) {

            if (response.code() == 200 && response.body() != null) {

                LVATabUtilities.setCurrentMonthEvents(response.body().events);
                ScheduleNotification.setNotificationInApp();

            } else {
                IssueLoggingReport.addLoggingError(call);
                IssueLoggingReport.logReportIssue(new NonFatalException(response.toString()));

            }

        }

        @Override
        public void onFailure(Call<EventsResponse> call, Throwable t) {

            IssueLoggingReport.addLoggingError(call);
            IssueLoggingReport.logReportIssue(t);

        }
    };

    /**
     * Without a video id the request is built from the bound this.videoId, so the event targets
     * the video of the most recently bound screen.
     */
    private void markVideoAsCompleteRequest(String eventDate) {
        markVideoAsCompleteRequest(this.videoId, eventDate);
    }

    /**
     * Posts a watched event for videoId. On 200 with a body, it stores the returned events,
     * refetches the full event list and refreshes the calendar after a delay. On any other
     * response, complete-once mode removes the local record and unchecks the button if this is
     * still the bound video. The watched-list change is sent after every response, including error
     * responses, but not after a network failure.
     */
    private void markVideoAsCompleteRequest(final String videoId, String eventDate) {

        MarkVideoAsCompleteBody markVideoAsCompleteBody = ScheduleAndTrackHandler.getMarkVideoAsCompleteBody(videoId, eventDate);

        if (markVideoAsCompleteBody == null) {
            return;
        }

        MarkVideoAsCompleteRequest markVideoAsCompleteRequest = new MarkVideoAsCompleteRequest(markVideoAsCompleteBody);

        markVideoAsCompleteRequest.execute(new Callback<MarkVideoAsCompleteResponse>() {

            @Override
            @EverythingIsNonNull
            public void onResponse(Call<MarkVideoAsCompleteResponse> call, Response<MarkVideoAsCompleteResponse> response) {

                if (response.body() != null && response.code() == 200) {

                    Log.e("BRIDENO", "Successfully marked as complete - " + response.toString());

                    LVATabUtilities.setCurrentMonthEvents(response.body().events);

                    ScheduleAndTrackHandler.getInstance().getWatchedAndScheduledEvents();


                    // The Handler is bound to the Looper of the thread delivering this callback,
                    // and the calendar refresh runs there 700 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            Utilities.updateEventForCalendar();

                        }
                    }, 700);



                } else {
                    Log.e("BRIDENO", "Failed - " + response.errorBody());
                    IssueLoggingReport.addLoggingError(call);
                    IssueLoggingReport.logReportIssue(new NonFatalException(response.toString()));

                    if (ConditionUsingFeature.isVideosCanOnlyBeCompletedOnce()) {

                        // The record is removed using the handler's current tab id together with
                        // the video id sent.
                        DataProvider.getProvider().removeWatchedVideo(videoId, tabId);
                        if (videoId.equals(instance.videoId)) {
                            instance.unCheckMarkAsCompleteButton();
                        }

                    }

                }

                LVARNEventEmitter.getInstance().sendWatchedListChanged();

            }

            @Override
            @EverythingIsNonNull
            public void onFailure(Call<MarkVideoAsCompleteResponse> call, Throwable t) {

                Log.e("BRIDENO", "Failed to mark as complete - " + t.getMessage());
                // A network failure reverts the bound video's button to unchecked.
                if (videoId.equals(instance.videoId)) {
                    instance.unCheckMarkAsCompleteButton();
                }
                IssueLoggingReport.addLoggingError(call);
                IssueLoggingReport.logReportIssue(t);

                if (ConditionUsingFeature.isVideosCanOnlyBeCompletedOnce()) {

                    // Dropping the local record lets the video be marked again in complete-once
                    // mode after a failed send.
                    DataProvider.getProvider().removeWatchedVideo(videoId, tabId);

                }

            }
        });

    }

    @Override
    public void onClickOnCompleteNow() {

        // The timestamp is captured once so that the local record and the request carry the same
        // value.
        String eventDate = DateOnBackgroundHelper.getTodayIncludeTimeString();

        // In complete-once mode, the local record is written and the button locked before the
        // request is sent; the response callbacks undo both if the send fails. Repeat mode checks
        // the button but keeps it clickable.
        if (ConditionUsingFeature.isVideosCanOnlyBeCompletedOnce()) {

            DataProvider.getProvider().addWatchedVideo(videoId, tabId, eventDate);
            checkMarkAsCompleteButton();

        } else {

            checkMarkAsCompleteButton(true);

        }

        MarkCompleteToast.showComplete(LVATabUtilities.context, TextResourceProvider.getCustomWatchedVideoAlertText());

        this.markVideoAsCompleteRequest(eventDate);

    }

    @Override
    public void onClickOnCompletePreviously() {
        // Opens the date picker full screen for the bound video id.
        FullScreenNavigator.open(CalendarPicker.newInstance(videoId));
    }


    /**
     * Records a completion on a chosen date. In complete-once mode, it adds a local record and
     * then recomputes the button, which locks it when the user is logged in. In repeat mode, the
     * button is checked only when eventDate contains today's date string, so an earlier day leaves
     * it unchanged. The toast appears only for a loaded video.
     */
    public void onCompletePreviously(String videoId, String tabId, String eventDate) {

        if (ConditionUsingFeature.isVideosCanOnlyBeCompletedOnce()) {

            DataProvider.getProvider().addWatchedVideo(videoId, tabId, eventDate);
            checkToMarkCompleted(videoId, tabId);

        } else {

            String today = DateOnBackgroundHelper.getTodayString();

            if (eventDate != null && eventDate.contains(today)) {
                checkMarkAsCompleteButton(true);
            }

        }

        if (videoId != null && LVATabUtilities.vidAppVideos.get(videoId) != null) {

            MarkCompleteToast.showComplete(LVATabUtilities.context, TextResourceProvider.getCustomWatchedVideoAlertText());

        }

        // The request is sent for this.videoId, so the videoId parameter only affects the local
        // record, the button state and the toast.
        this.markVideoAsCompleteRequest(eventDate);

    }


}
