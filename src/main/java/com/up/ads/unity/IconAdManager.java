/*
 * Places ad icons in small floating panel windows over the current activity, one per placement id.
 * loadIcon creates or reuses an IconAd entry in the icons map, converts the dp position and size
 * to pixels, and starts a load. A successful load sends an event through the ProxyCallback. It
 * then fills the entry's FrameLayout on the UI thread and adds it to the window manager at the
 * stored top-left offset. removeIcon takes the container out of the window but keeps the map
 * entry, and setActivity must come first because loading, showing and removing all return early
 * without an activity.
 */
package com.up.ads.unity;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.up.ads.mediation.DensityUtil;
import com.up.ads.strings.AbTestKeys;
import com.up.ads.core.util.TaskScheduler;
import com.up.ads.wrapper.icon.IconAdWrapper;
import com.up.ads.wrapper.icon.UPIconAdListener;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 文件用途：Icon
 */

public class IconAdManager {
    private static IconAdManager instance;

    /**
     * Held weakly so the manager does not keep a finished activity alive; once it is collected,
     * get() returns null and loading, showing and removing do nothing.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Keyed by placement id, created on the first loadIcon and never cleared here, so an entry
     * outlives removeIcon and is reused by the next load of the same id.
     */
    private Map<String, IconAd> icons;

    private ProxyCallback callback;

    protected static IconAdManager getInstance() {
        synchronized (IconAdManager.class) {
            if (instance == null) {
                instance = new IconAdManager();
            }
        }
        return instance;
    }


    /**
     * Clears the old reference before wrapping the new activity, so only the latest activity is
     * used.
     */
    protected void setActivity(Activity theActivity) {
        if (activityRef != null) {
            activityRef.clear();
        }

        activityRef = new WeakReference<Activity>(theActivity);
    }


    protected void setCallback(ProxyCallback proxyCallback) {
        callback = proxyCallback;
    }


    /**
     * Returns with no event when no activity is available. x, y, w and h are dp values used only
     * when the placement has no entry yet; a later call for the same placeId keeps the first
     * geometry and just reloads, even after removeIcon. For example, loadIcon(10, 20, 60, 60, s,
     * "a") followed by loadIcon(100, 200, 80, 80, s, "a") still places the icon at the pixel
     * offset for 10, 20 dp.
     */
    protected void loadIcon(int x, int y, int w, int h, int style, String placeId) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        if (icons == null) {
            icons = new ConcurrentHashMap<String, IconAd>(4);
        }
        IconAd ad = null;
        synchronized (icons) {
            if (icons.containsKey(placeId))
                ad = icons.get(placeId);
        }
        if (ad == null) {
            ad = new IconAd(activityRef.get());
            FrameLayout container = new FrameLayout(activityRef.get());
            container.setLayoutParams(new FrameLayout.LayoutParams(ad.width, ad.height));
            ad.container = container;
            ad.placeId = placeId;
            ad.listener = iconListener;
            ad.posX = DensityUtil.dpToPx(x);
            ad.posY = DensityUtil.dpToPx(y);
            ad.width = DensityUtil.dpToPx(w);
            ad.height = DensityUtil.dpToPx(h);
            ad.style = style;
            synchronized (icons) {
                icons.put(placeId, ad);
            }
        }
        // Runs for reused entries too; the outcome returns through IconAd's listener methods, and
        // success leads to showIconView.
        ad.loadIconAd();
    }

    /**
     * Views and the window manager are touched on the UI thread, hence runOnUiThread. Clearing the
     * container first keeps a reload from stacking a second ad view in it. Any exception becomes a
     * load failure, so the callback receives ICON_LOAD_FAILED.
     */
    private void showIconView(final IconAd icon) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        activityRef.get().runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            icon.container.removeAllViews();
                            icon.showIconAd(icon.container, 0.0f);


                            addIconToWindow(icon);

                        } catch (Throwable e) {
                            icon.onLoadFailed();
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    private void addIconToWindow(IconAd icon) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        WindowManager windowManager = (WindowManager) activityRef.get().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = buildLayoutParams(icon, Gravity.LEFT | Gravity.TOP);
        // A container still in the window, loaded again, keeps its place there.
        if (icon.container.getParent() == null) windowManager.addView(icon.container, params);
    }


    private WindowManager.LayoutParams buildLayoutParams(IconAd icon, int gravity) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = gravity;
        params.x = icon.posX;
        params.y = icon.posY;
        params.width = icon.width;
        params.height = icon.height;

        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;

        params.format = PixelFormat.TRANSPARENT;
        // The icon never takes input focus from the activity window, and touches outside its
        // bounds pass to the windows behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        return params;
    }


    /**
     * Does nothing for a placement that was never loaded. The entry stays in the map, so hasIconAd
     * still returns true and a later loadIcon reuses the same container.
     */
    protected void removeIcon(String placeId) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        if (icons == null) {
            return;
        }
        final IconAd ad = icons.get(placeId);

        if (ad != null) {
            TaskScheduler.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ad.removeIconAd(ad.container);
                    WindowManager windowManager = (WindowManager) activityRef.get().getSystemService(Context.WINDOW_SERVICE);
                    // Skips removeView when the container was never added or is already detached,
                    // as on a second removeIcon for the same id.
                    if (ad.container.getParent() != null) windowManager.removeView(ad.container);
                }
            });
        }
    }


    /**
     * Registers itself as the wrapper's listener in its constructor and forwards each wrapper
     * callback to the manager's listener; the fields hold the placement's container and its pixel
     * geometry.
     */
    private static class IconAd extends IconAdWrapper implements UPIconAdListener {
        FrameLayout container;
        String placeId;
        int posX;
        int posY;
        int width;
        int height;
        int style;


        protected interface IconAdListener {
            void onIconLoaded(IconAd ad);

            void onIconLoadFailed(IconAd ad);

            void onIconDisplayed(IconAd ad);

            void onIconClicked(IconAd ad);

            boolean hasIconAd(String placeId);
        }


        IconAdListener listener;

        public IconAd(Context context) {
            super(context);
            super.setUpIconAdListener(this);
        }

        @Override
        public void onLoadSuccessed() {
            if (listener != null)
                listener.onIconLoaded(this);
        }

        @Override
        public void onLoadFailed() {
            if (listener != null)
                listener.onIconLoadFailed(this);
        }

        @Override
        public void onClicked() {
            if (listener != null)
                listener.onIconClicked(this);
        }

        @Override
        public void onDisplayed() {
            // A display is forwarded only while the manager holds an entry for this placement id.
            if (listener != null && listener.hasIconAd(placeId))
                listener.onIconDisplayed(this);

        }
    }


    /**
     * Shared handler for all icon entries; each event reaches the callback with the placement id
     * appended to the message and also passed as the id, and only a successful load leads to
     * showing.
     */
    private IconAd.IconAdListener iconListener = new IconAd.IconAdListener() {
        @Override
        public void onIconLoaded(IconAd ad) {
            if (callback != null)
                callback.onAdEvent(AbTestKeys.ICON_LOADED, AbTestKeys.ICON_LOADED_MESSAGE + ad.placeId, ad.placeId);

            showIconView(ad);
        }

        @Override
        public void onIconLoadFailed(IconAd ad) {
            if (callback != null)
                callback.onAdEvent(AbTestKeys.ICON_LOAD_FAILED, AbTestKeys.ICON_LOAD_FAILED_MESSAGE + ad.placeId, ad.placeId);
        }

        @Override
        public void onIconDisplayed(IconAd ad) {

            if (callback != null)
                callback.onAdEvent(AbTestKeys.ICON_DISPLAYED, AbTestKeys.ICON_DISPLAYED_MESSAGE + ad.placeId, ad.placeId);

        }

        @Override
        public void onIconClicked(IconAd ad) {
            if (callback != null)
                callback.onAdEvent(AbTestKeys.ICON_CLICKED, AbTestKeys.ICON_CLICKED_MESSAGE + ad.placeId, ad.placeId);
        }

        @Override
        public boolean hasIconAd(String placeId) {
            return icons != null && placeId != null && icons.get(placeId) != null;
        }

    };


}
