/*
 * Drives the mark-as-complete control of a video screen. It decides whether the control shows
 * checked, prompts the user before marking, posts the watched event and then refreshes the cached
 * month events. setupPresenter must run first, because it is the only place the callback is
 * stored, and most paths stop or stay silent while the callback is null. dispose clears the
 * callback so late network replies do nothing. Videos are looked up by item id in
 * LVATabUtilities.vidAppVideos, and an unknown id ends each flow without a request.
 */
package com.brideno.V2Refactor.utilities;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lesweat.R;
import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.api.modules.body.MarkVideoAsCompleteBody;
import com.brideno.core.api.modules.response.EventsResponse;
import com.brideno.core.api.modules.response.MarkVideoAsCompleteResponse;
import com.brideno.core.api.request.GettingEventsRequest;
import com.brideno.core.api.request.MarkVideoAsCompleteRequest;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.DataProvider;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.helper.TextResourceProvider;
import com.brideno.react.nativeModule.LVARNEventEmitter;
import com.brideno.refactor.customView.MarkCompleteToast;
import com.brideno.usecase.DateOnBackgroundHelper;
import com.brideno.utilities.IssueLoggingReport;
import com.brideno.utilities.NonFatalException;

import java.util.Date;

import javax.annotation.Nullable;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.internal.EverythingIsNonNull;

public class MarkedCompletePresenter {
    protected Callback callback;

    /**
     * Every type code this class passes to onResponse and onFail is 0. The two default methods
     * show the shared premium and purchase dialogs.
     */
    public interface Callback {
        void onResponse(EventsResponse eventsResponse, int type);

        void onFail(int type);

        void onUnCheckMarkAsCompleteButton();

        void onCheckMarkAsCompleteButton();

        void checkMarkAsCompleteButtonKajabi();

        void showMarkCompletedDialog();

        void showDialogMessage(String title, String message, String positiveText, String negativeText);

        void showErrorDialog(String title, String message);

        default void showConfirmPremium() {
            ShowDialogMessage.showConfirmPremium();
        }

        default void showPurchaseOption(Video v) {
            LVATabUtilities.showPurchaseOption(v);
        }
    }

    public void didMarkedComplete(IItem item) {
        if (callback == null) return;

        // Logged-out users always see the control unchecked.
        if (!CheckoutApp.loggedIn()) {
            callback.onUnCheckMarkAsCompleteButton();
            return;
        }
        Video video = LVATabUtilities.vidAppVideos.get(item.getItemId());
        // An id missing from the video cache leaves the control unchanged.
        if (video != null) {
            // Set line complete video
            if (ConditionUsingFeature.isVideosCanOnlyBeCompletedOnce()) {
                // In the once-only mode the control is unchecked first. A second call checks it
                // only when the DataProvider holds a record for this video in its tab, so it stays
                // unchecked otherwise.
                callback.onUnCheckMarkAsCompleteButton();

                if (DataProvider.getProvider().isVideoExisted(item.getItemId(), video.getTabId())) {
                    callback.onCheckMarkAsCompleteButton();
                }

            } else if (video.isWatchedToday()) {
                // In the other mode, a video watched today gets the Kajabi-style check. Otherwise
                // a stored record also gets that check, and anything else is unchecked.
                callback.checkMarkAsCompleteButtonKajabi();
            } else {
                if (DataProvider.getProvider().isVideoExisted(item.getItemId(), video.getTabId())) {
                    callback.checkMarkAsCompleteButtonKajabi();
                } else {
                    callback.onUnCheckMarkAsCompleteButton();
                }
            }
        }
    }

    public void addMarkedComplete(IItem item) {
        if (item == null || callback == null) {
            return;
        }

        // Offline users get only the no-connection error dialog.
        if (LVATabUtilities.isConnected()) {
            //  mark complete item for user not login yet
            if (!Utilities.userIsSignedIn()) {
                // Signed-out users go to the premium prompt when the detail screen is locked, or
                // otherwise to the purchase options for the cached video. Either way the mark flow
                // stops there.
                if (Video.isLockVideoDetailScreenProperty()) {
                    callback.showConfirmPremium();
                } else {
                    Video video = LVATabUtilities.vidAppVideos.get(item.getItemId());
                    callback.showPurchaseOption(video);
                }

                return;
            }

            // A yes/cancel question with no message body is shown when the calendar hides earlier
            // completion or scheduling and tracking are off. Otherwise the completion dialog is
            // shown.
            if (GetPropertiesApp.isCalendarHideMarkCompletePreviously() || !GetPropertiesApp.supportsSchedulingAndTracking()) {
                callback.showDialogMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.do_you_want_to_mark_this_video_as_complete)), null, LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.yes)), LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.cancel)));
            } else {
                callback.showMarkCompletedDialog();
            }
        } else {
            callback.showErrorDialog(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.no_internet_connection)), LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again)));
        }
    }

    /**
     * Returns null when itemId is not in the video cache. The time is copied unchanged into
     * eventDate, the parent id is the video's tab id, and the current timezone is attached.
     */
    @Nullable
    public MarkVideoAsCompleteBody getMarkVideoAsCompleteBody(String itemId, String time) {
        Video video = LVATabUtilities.vidAppVideos.get(itemId);
        if (video == null){
            return null;
        }

        MarkVideoAsCompleteBody markVideoAsCompleteBody = new MarkVideoAsCompleteBody();

        markVideoAsCompleteBody.itemId = itemId;
        markVideoAsCompleteBody.itemType = "video";
        markVideoAsCompleteBody.dataSource = video.getDataSource();
        markVideoAsCompleteBody.sourceId = video.getSourceId();
        markVideoAsCompleteBody.eventType = "watched";
        markVideoAsCompleteBody.eventDate = time;
        markVideoAsCompleteBody.itemParentId = video.getTabId();
        markVideoAsCompleteBody.userTimeZone = DateOnBackgroundHelper.getTimezone();

        return markVideoAsCompleteBody;
    }

    public void markVideoAsCompleteRequest(String timeAdd, IItem item) {
        if (timeAdd == null || item == null) {
            return;
        }

        Video video = LVATabUtilities.vidAppVideos.get(item.getItemId());
        if (video == null){
            return;
        }

        // The body is built from the video's own id, which getMarkVideoAsCompleteBody looks up in
        // the cache again. A null body stops the request.
        MarkVideoAsCompleteBody markVideoAsCompleteBody = getMarkVideoAsCompleteBody(video.getVideoId(), timeAdd);

        if (markVideoAsCompleteBody == null){
            return;
        }

        MarkVideoAsCompleteRequest request = new MarkVideoAsCompleteRequest(markVideoAsCompleteBody);
        request.execute(new retrofit2.Callback<MarkVideoAsCompleteResponse>() {
            @Override
            public void onResponse(Call<MarkVideoAsCompleteResponse> call, Response<MarkVideoAsCompleteResponse> response) {
                // Only a 200 reply with a body counts as success. The returned events replace the
                // current month's events, and a fresh events fetch follows. The calendar update is
                // then posted 700 ms later through a Handler on the current thread.
                if (response.body() != null && response.code() == 200) {
                    LVATabUtilities.setCurrentMonthEvents(response.body().events);
                    getWatchedAndScheduledEvents();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Utilities.updateEventForCalendar();
                        }
                    }, 700);
                } else {
                    // Other status codes are only logged as non-fatal issues, and the callback is
                    // not told.
                    IssueLoggingReport.addLoggingError(call);
                    IssueLoggingReport.logReportIssue(new NonFatalException(response.toString()));
                }
            }

            @Override
            public void onFailure(Call<MarkVideoAsCompleteResponse> call, Throwable t) {
                IssueLoggingReport.addLoggingError(call);
                IssueLoggingReport.logReportIssue(t);
                // A transport failure is logged, then reported as onFail(0) if a callback is still
                // set.
                if (call != null && callback != null) {
                    callback.onFail(0);
                }
            }
        });
    }

    private void getWatchedAndScheduledEvents() {
        // Events are fetched only when an external customer id exists. A null or empty id returns
        // at once.
        if (TextUtils.isEmpty(Utilities.getExternalCustomerID())) {
            return;
        }

        Date currentTime = new Date();
        currentTime.setDate(1);
        GettingEventsRequest gettingEventsRequest = new GettingEventsRequest();
        gettingEventsRequest.execute(new retrofit2.Callback<EventsResponse>() {
            @Override
            public void onResponse(Call<EventsResponse> call, Response<EventsResponse> response) {
                // A 200 reply with a body stores the events as the current month's and passes them
                // on as onResponse(events, 0). Anything else is only logged.
                if (response.code() == 200 && response.body() != null) {
                    EventsResponse eventsResponse = response.body();
                    LVATabUtilities.setCurrentMonthEvents(eventsResponse.events);
                    if (callback != null) {
                        callback.onResponse(eventsResponse, 0);
                    }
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
        });
    }

    public void setupPresenter(MarkedCompletePresenter.Callback callback, IItem itemId) {
        // The callback must be stored before the state check, because didMarkedComplete returns at
        // once while it is null.
        this.callback = callback;
        didMarkedComplete(itemId);
    }

    /**
     * The response is used as date text. It is tested for today's date string and then sent
     * unchanged as the event time.
     */
    public void onCompletePreviously(String itemId, String response) {
        Video video = LVATabUtilities.vidAppVideos.get(itemId);
        if (video == null){
            return;
        }

        // In the once-only mode the full state check is rerun with the video as the item.
        // Otherwise the control is checked only when the text contains today's date string.
        if (ConditionUsingFeature.isVideosCanOnlyBeCompletedOnce()) {
            didMarkedComplete(video);
        } else {
            String today = DateOnBackgroundHelper.getTodayString();
            if (response != null && response.contains(today)) {
                if (callback != null) {
                    callback.onCheckMarkAsCompleteButton();
                }
            }
        }

        // The completion toast shows before the request is sent. markVideoAsCompleteRequest
        // returns early if the response is null.
        if (itemId != null) {
            MarkCompleteToast.showComplete(LVATabUtilities.context, TextResourceProvider.getCustomWatchedVideoAlertText());
        }
        markVideoAsCompleteRequest(response, video);
    }

    public void checkAndPutMarkAsComplete(String itemId) {
        // only allow user is loggedIn to call the API.
        if (!CheckoutApp.loggedIn()) {
            return;
        }

        // Apps with scheduling and tracking take the calendar path. Others send the event
        // directly, but only when the feature allows it and the device is connected.
        if (GetPropertiesApp.supportsSchedulingAndTracking()) {
            checkAndPutMarkAsCompleteForAppHasCalendarTab(itemId);
        } else {
            if (ConditionUsingFeature.allowSendCompletedVideoRequest() && LVATabUtilities.isConnected()) {
                String timeAdd = DateOnBackgroundHelper.getTodayIncludeTimeString();
                // The event time is today's date including the time of day. An id missing from the
                // video cache ends the flow here.
                MarkVideoAsCompleteBody markVideoAsCompleteBody = getMarkVideoAsCompleteBody(itemId, timeAdd);
                if (markVideoAsCompleteBody == null) {
                    return;
                }

                MarkVideoAsCompleteRequest request = new MarkVideoAsCompleteRequest(markVideoAsCompleteBody);
                request.execute(new retrofit2.Callback<MarkVideoAsCompleteResponse>() {
                    @Override
                    @EverythingIsNonNull
                    public void onResponse(Call<MarkVideoAsCompleteResponse> call,
                                           Response<MarkVideoAsCompleteResponse> response) {
                        // Any reply, successful or not, tells the React Native side that the
                        // watched list changed.
                        LVARNEventEmitter.getInstance().sendWatchedListChanged();
                    }

                    @Override
                    @EverythingIsNonNull
                    public void onFailure(Call<MarkVideoAsCompleteResponse> call, Throwable t) {
                        // A failed send unchecks the control again and is logged.
                        Log.e("BRIDENO", "Failed to mark as complete - " + t.getMessage());
                        if (callback != null) {
                            callback.onUnCheckMarkAsCompleteButton();
                        }
                        IssueLoggingReport.addLoggingError(call);
                        IssueLoggingReport.logReportIssue(t);
                    }
                });

            }
        }
    }

    /**
     * Checks the control at once, shows the toast and posts the event with the current date and
     * time, without waiting for the reply.
     */
    private void checkAndPutMarkAsCompleteForAppHasCalendarTab(String itemId) {
        Video video = LVATabUtilities.vidAppVideos.get(itemId);
        if (video != null) {
            if (ConditionUsingFeature.isVideosCanOnlyBeCompletedOnce()) {
                if (callback != null) {
                    callback.onCheckMarkAsCompleteButton();
                }
                MarkCompleteToast.showComplete(LVATabUtilities.context, TextResourceProvider.getCustomWatchedVideoAlertText());
                String timeAdd = DateOnBackgroundHelper.getTodayIncludeTimeString();
                markVideoAsCompleteRequest(timeAdd, video);
            } else {
                // In the daily mode, a video already watched today is left alone, so a second mark
                // on the same day sends nothing.
                if (!video.isWatchedToday()) {
                    if (callback != null) {
                        callback.checkMarkAsCompleteButtonKajabi();
                    }
                    MarkCompleteToast.showComplete(LVATabUtilities.context, TextResourceProvider.getCustomWatchedVideoAlertText());
                    String timeAdd = DateOnBackgroundHelper.getTodayIncludeTimeString();
                    markVideoAsCompleteRequest(timeAdd, video);
                }
            }
        }
    }

    /**
     * After dispose, every callback-guarded check and reply is skipped until setupPresenter
     * attaches a new callback.
     */
    public void dispose() {
        if (callback != null) {
            callback = null;
        }
    }

}
