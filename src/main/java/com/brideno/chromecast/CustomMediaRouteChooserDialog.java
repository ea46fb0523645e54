/*
 * Shows Cast-capable media routes in a bottom sheet and lets the user pick one to connect to.
 * While the sheet is attached to a window, the caller-supplied router callback is registered with
 * discovery. refreshRoutes copies, sorts and filters the router's routes, then applies them at
 * once or posts them through mHandler, so that list changes it triggers are at least 300 ms apart.
 * RouteAdapter draws each row. A tap selects a route and locks the sheet: no cancel, no close and
 * no further taps. The lock lasts until a redraw shows a selected route that is no longer
 * connecting. The highlight color parsed in the constructor tints the close text and the row check
 * marks.
 */
package com.brideno.chromecast;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lesweat.R;
import com.brideno.core.LVATabUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CustomMediaRouteChooserDialog extends BottomSheetDialog {

    /**
     * Message code used by mHandler for a deferred list update; the message object carries the
     * already sorted and filtered route list.
     */
    static final int MSG_UPDATE_ROUTES = 1;
    static final String TAG = "MediaRouteChooserDialog";
    /**
     * Minimum spacing between list updates; refreshRoutes defers any refresh that arrives sooner
     * than this after the last one.
     */
    private static final long UPDATE_ROUTES_DELAY_MS = 300;
    private MediaRouteSelector mSelector = MediaRouteSelector.EMPTY;
    private MediaRouter mRouter;
    private MediaRouter.Callback mCallback;
    private boolean mAttachedToWindow;
    /**
     * Uptime of the last applied update; it starts at 0, so the first refresh after attaching
     * normally applies at once.
     */
    private long mLastUpdateTime;
    private RouteAdapter mAdapter;
    private ListView mListView;
    /**
     * Backing list shared with mAdapter; updateRoutes changes it in place so the adapter sees the
     * new rows without being rebuilt.
     */
    private ArrayList<MediaRouter.RouteInfo> mRoutes;
    private CastDevice mSelectedDevice;
    private TextView tvClose;
    private int colorApp = 0;

    public CustomMediaRouteChooserDialog(Context context) {
        super(context);
        Context mContext = getContext();
        View root = getLayoutInflater().inflate(R.layout.media_route_chooser_dialog, null);
        setContentView(root);

        try {
            // HighlightHEX holds a hex color without the leading '#'. If it cannot be parsed as a
            // color, the sheet falls back to black.
            String highlightHex = LVATabUtilities.appProperties.get("HighlightHEX");
            colorApp = Color.parseColor("#" + highlightHex);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            colorApp = Color.BLACK;
        }

        mRouter = MediaRouter.getInstance(mContext.getApplicationContext());

        // Only routes that can run the default Cast receiver app match this selector; it drives
        // both discovery in onAttachedToWindow and the filter in filterRoute.
        mSelector = new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast(CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID))
                .build();
    

        mRoutes = new ArrayList<MediaRouter.RouteInfo>();
        mAdapter = new RouteAdapter(getContext(), mRoutes);
        mListView = (ListView) findViewById(R.id.mr_chooser_list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mAdapter);
        // When mRoutes is empty the list shows the layout's android.R.id.empty view instead of
        // blank space.
        mListView.setEmptyView(findViewById(android.R.id.empty));

        
        tvClose =  ((TextView) findViewById(R.id.tvClose));
        tvClose.setTextColor(colorApp);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On show, forces the sheet fully expanded so the whole route list is visible rather than
        // only the collapsed peek height.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });

    }

    /**
     * The callback reaches the router only in onAttachedToWindow and is removed in
     * onDetachedFromWindow, so it must be set before the dialog is shown to take effect for that
     * showing.
     */
    public void setmCallback(MediaRouter.Callback mediaRouterCallback) {
        mCallback = mediaRouterCallback;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        mAttachedToWindow = true;
        // Discovery is requested only while attached; refreshRoutes runs straight after so routes
        // the router already knows appear without waiting for a callback.
        mRouter.addCallback(mSelector, mCallback,
                MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);

        refreshRoutes();
    }

    @Override
    public void onDetachedFromWindow() {
        mAttachedToWindow = false;
        mRouter.removeCallback(mCallback);
        // Drops any pending deferred update so no list change is applied after the sheet leaves
        // the window.
        mHandler.removeMessages(MSG_UPDATE_ROUTES);
        super.onDetachedFromWindow();
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs the dialog; deferred MSG_UPDATE_ROUTES messages apply their list through
     * updateRoutes there.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_ROUTES:
                    updateRoutes((List<MediaRouter.RouteInfo>) msg.obj);
                    break;
            }
        }
    };

    public MediaRouteSelector getRouteSelector() {
        return mSelector;
    }

    /**
     * Does nothing while detached. Example: last update at uptime 10000 ms and a call at 10120 ms;
     * 120 is less than 300, so any pending message is replaced and the new list is posted for
     * 10300 ms, meaning a burst of calls shows only the latest list.
     */
    public void refreshRoutes() {
        if (mAttachedToWindow) {
            // Sorts a copy, so the list returned by the router keeps its own order.
            ArrayList<MediaRouter.RouteInfo> routes = new ArrayList<MediaRouter.RouteInfo>(mRouter.getRoutes());
            Collections.sort(routes, RouteComparator.sInstance);

            List<MediaRouter.RouteInfo> listFilter = filterRoute(routes);
            if (SystemClock.uptimeMillis() - mLastUpdateTime >= UPDATE_ROUTES_DELAY_MS) {
                updateRoutes(listFilter);
            } else {
                mHandler.removeMessages(MSG_UPDATE_ROUTES);
                mHandler.sendMessageAtTime(mHandler.obtainMessage(MSG_UPDATE_ROUTES, listFilter),
                        mLastUpdateTime + UPDATE_ROUTES_DELAY_MS);
            }

        }
    }


    /**
     * Stamps the time first, so refreshRoutes measures the 300 ms gap from this update whether it
     * ran directly or from mHandler.
     */
    void updateRoutes(List<MediaRouter.RouteInfo> routes) {
        mLastUpdateTime = SystemClock.uptimeMillis();
        mRoutes.clear();
        mRoutes.addAll(routes);
        mAdapter.notifyDataSetChanged();
    }

   

    /**
     * Keeps the input order, and refreshRoutes calls it after sorting, so the result stays sorted.
     */
    public List<MediaRouter.RouteInfo> filterRoute(List<MediaRouter.RouteInfo> listRoute) {
        List<MediaRouter.RouteInfo> filteredRoute = new ArrayList<MediaRouter.RouteInfo>();
        for (MediaRouter.RouteInfo route : listRoute) {
            // keep the device's own route and the routes matching the cast selector
            if (route.isDefault() || route.matchesSelector(mSelector)) {
                filteredRoute.add(route);
            }
        }
        return filteredRoute;
    }

    /**
     * Orders by name case-insensitively in descending order, because rhs is compared against lhs:
     * given "Bedroom" and "kitchen", "kitchen" sorts first.
     */
    static final class RouteComparator implements Comparator<MediaRouter.RouteInfo> {
        public static final RouteComparator sInstance = new RouteComparator();

        @Override
        public int compare(MediaRouter.RouteInfo lhs, MediaRouter.RouteInfo rhs) {
            return rhs.getName().compareToIgnoreCase(lhs.getName());
        }
    }

    /**
     * Serves as both the list's data adapter and its click listener; disableClick, set only
     * through disableActionView, turns every row on or off at once via isEnabled.
     */
    private final class RouteAdapter extends ArrayAdapter<MediaRouter.RouteInfo>
            implements ListView.OnItemClickListener {
        private final LayoutInflater mInflater;
        private final Drawable mDefaultIcon;
        private final Drawable mTvIcon;
        private final Drawable mPhoneIcon;
        private final Drawable mSpeakerIcon;
        private final Drawable mSpeakerGroupIcon;
        private boolean disableClick = false;

        public RouteAdapter(Context context, List<MediaRouter.RouteInfo> routes) {
            super(context, 0, routes);
            mInflater = LayoutInflater.from(context);
            mDefaultIcon = getContext().getResources().getDrawable(R.drawable.ic_mr_button_connected_00_light);
            mPhoneIcon = getContext().getResources().getDrawable(R.drawable.ic_phone);
            mTvIcon = getContext().getResources().getDrawable(R.drawable.ic_mr_button_grey);
            mSpeakerIcon = getContext().getResources().getDrawable(R.drawable.ic_vol_type_speaker_light);
            mSpeakerGroupIcon = getContext().getResources().getDrawable(R.drawable.ic_vol_type_speaker_group_light);
        }

        @Override
        public boolean isEnabled(int position) {

            // Gives the same answer for every position, so all rows are tappable or none are.
            return !disableClick;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are recycled, so every visible field below is reset on each bind to avoid
            // carrying state over from another route.
            View view = convertView;
            if (view == null) {
                view = mInflater.inflate(R.layout.media_router_chooser_list_item,
                        parent, false);
            }

            final MediaRouter.RouteInfo route = getItem(position);
            TextView text1 = (TextView) view.findViewById(R.id.mr_chooser_route_name);
            TextView text2 = (TextView) view.findViewById(R.id.mr_chooser_route_desc);
            final ProgressBar pbLoading = (ProgressBar) view.findViewById(R.id.pbLoading);
            // The spinner shown by onItemClick disappears whenever the row is bound again.
            pbLoading.setVisibility(View.GONE);
            final ImageView ivCheck = (ImageView) view.findViewById(R.id.ivCheck);
            // mutate gives this drawable its own state, so tinting it with colorApp does not
            // change other users of the same resource.
            ivCheck.getDrawable().mutate().setColorFilter(colorApp, PorterDuff.Mode.SRC_ATOP);
            final String name = route.isDefault() ? LVATabUtilities.getLocalizedString(view.getContext().getString(R.string.this_device)) : route.getName();
            text1.setText(name);
            ivCheck.setVisibility(View.GONE);

            String description = route.getDescription();
            if (!TextUtils.isEmpty(description)) {
                text1.setGravity(Gravity.BOTTOM);
                text2.setVisibility(View.VISIBLE);
                text2.setText(description);
            } else {
                text1.setGravity(Gravity.CENTER_VERTICAL);
                text2.setVisibility(View.GONE);
                text2.setText("");
            }


            // The device's own route always gets a second line with the localized platform label,
            // replacing any description; when it is selected the sheet is unlocked.
            if (route.isDefault()) {
                text1.setGravity(Gravity.BOTTOM);
                text2.setVisibility(View.VISIBLE);
                text2.setText(LVATabUtilities.getLocalizedString(view.getContext().getString(R.string.android)));
                if (route.isSelected()) {
                    disableActionView(true);
                }
                ivCheck.setVisibility(route.isSelected() ? View.VISIBLE : View.GONE);
            } else {
                // For other routes nothing changes while the device's own route is selected, this
                // route is not selected, or this route is still connecting. Otherwise the sheet is
                // unlocked and the check is shown.
                if (mRouter.getDefaultRoute().isSelected() || !route.isSelected() || route.getConnectionState() == MediaRouter.RouteInfo.CONNECTION_STATE_CONNECTING) {
                } else {
                    disableActionView(true);
                    pbLoading.setVisibility(View.GONE);
                    ivCheck.setVisibility(View.VISIBLE);
                }
            }


            view.setEnabled(route.isEnabled());

            ImageView iconView = (ImageView) view.findViewById(R.id.mr_chooser_route_icon);
            if (iconView != null) {
                // Icons are tinted black regardless of colorApp.
                iconView.setColorFilter(Color.BLACK);
                iconView.setImageDrawable(getIconDrawable(route));
            }
            return view;
        }


        /**
         * Passing true unlocks the sheet: rows become tappable, back and outside touches cancel
         * it, and the close text is enabled. Passing false locks all of these while a selection is
         * in progress.
         */
        private void disableActionView(boolean value) {
            disableClick = !value;
            setCancelable(value);
            setCanceledOnTouchOutside(value);
            tvClose.setEnabled(value);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MediaRouter.RouteInfo route = getItem(position);
            // Tapping a disabled route or the route that is already selected does nothing.
            if (route.isEnabled() && !route.isSelected()) {
                // Locks the sheet until getView sees the new route selected and past connecting,
                // or the device's own route selected.
                disableActionView(false);

                final ProgressBar pbLoading = (ProgressBar) view.findViewById(R.id.pbLoading);
                pbLoading.setVisibility(View.VISIBLE);
                route.select();
            }
        }

        /**
         * Falls back to a device-type icon when the route has no icon URI or the stream cannot be
         * opened, decoded or closed; an IOException is logged, not thrown.
         */
        private Drawable getIconDrawable(MediaRouter.RouteInfo route) {
            Uri iconUri = route.getIconUri();
            if (iconUri != null) {
                try {
                    InputStream is = getContext().getContentResolver().openInputStream(iconUri);
                    try {
                        Drawable icon = Drawable.createFromStream(is, null);
                        if (icon != null) {
                            return icon;
                        }
                    } finally {
                        if (is != null) {
                            is.close();
                        }
                    }
                } catch (IOException e) {
                    Log.w(TAG, "Failed to load " + iconUri, e);
                }
            }
            return getDefaultIconDrawable(route);
        }

        /**
         * Only TV and speaker types get their own icons; every other route gets the phone icon if
         * it is the device's own route, or the generic route icon otherwise.
         */
        private Drawable getDefaultIconDrawable(MediaRouter.RouteInfo route) {
            switch (route.getDeviceType()) {
                case MediaRouter.RouteInfo.DEVICE_TYPE_TV:
                    return mTvIcon;
                case MediaRouter.RouteInfo.DEVICE_TYPE_SPEAKER:
                    return mSpeakerIcon;
                default:
                    if (route.isDefault())
                        return mPhoneIcon;
                    else
                        return mDefaultIcon;
            }
        }
    }
}
