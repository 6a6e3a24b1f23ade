/*
 * Places top and bottom banner ads in two FrameLayouts, each added to the activity's WindowManager
 * as a separate non-focusable panel window instead of inside the game's view tree. showBanner
 * finds or creates one BannerWrapper per ad key in mWrappers and creates the frame for the
 * position on the UI thread. It then attaches the ad view at once if the wrapper already has one
 * ready, or otherwise makes the frame visible and lets the wrapper's onDisplayed callback attach
 * the view later through innerCallback. Each frame's tag holds the key that currently owns that
 * slot, and attaching is skipped when the tag names another key. After attaching, delayed tasks
 * reposition the windows, waiting while the app lacks focus. onApplicationFocus replays pending
 * relayouts and reapplies hidden state, and outcomes are reported through polyProxyCallback.
 */
package com.up.ads.unity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.up.ads.strings.AbTestKeys;
import com.up.ads.core.util.TaskScheduler;
import com.up.ads.debug.AdConfig;
import com.up.ads.debug.AdEventDispatcher;
import com.up.ads.wrapper.banner.BannerAdWrapper;
import com.up.ads.wrapper.banner.UPBannerAdListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BannerController {
    /**
     * Position codes. showBanner's tag lookup treats any value other than 0 as bottom, but
     * attaching and showing only act on exactly 0 or 1.
     */
    protected static final int Banner_Layout_Top = 0;
    /**
     * Extra y offset in pixels for the top window. It stays 0 except on the one device matched in
     * setTopBannerTopPadding, and when it is nonzero updateTopViewLayout always issues a layout
     * update.
     */
    private int mTopPadding;
    protected static final int Banner_Layout_Bottom = 1;
    /**
     * Static, so it is shared by all instances; onApplicationFocus sets it, and the delayed
     * relayout runnables return early while it is false.
     */
    protected static boolean isAppFocus = false;
    /**
     * The hide flags record the slot state the game asked for. They are set before the UI-thread
     * visibility change, so onWrapperDisplayed refuses to attach into a hidden slot and focus
     * regain hides it again.
     */
    private boolean isHideTopBanner = false;
    private boolean isHideBottomBanner = false;
    /**
     * Set when a relayout is scheduled and cleared only when it actually runs with focus; if still
     * true when focus returns, onApplicationFocus schedules it again.
     */
    private boolean isUpdatingBottomBannerLayout = false;
    private boolean isUpdatingTopBannerLayout = false;
    private ProxyCallback polyProxyCallback;
    private WeakReference<Activity> mGameActivity;
    /**
     * One BannerWrapper per ad key, created lazily by showBanner and removed by removeBanner;
     * access is also wrapped in synchronized blocks on the map itself.
     */
    private Map<String, BannerWrapper> mWrappers;
    private FrameLayout topFrameLayout;
    private FrameLayout bottomFrameLayout;
    /**
     * The single pending bottom-layout retry and the retry count. The count is reset only when the
     * app lacks focus, not after a successful layout, so at most 31 retries are posted between
     * resets.
     */
    private Runnable mDelayRunner;
    private int mDelayRunnerCount;

    /**
     * Held weakly so the controller does not keep the activity alive; most methods below return
     * early when the reference or its referent is null.
     */
    protected void setGameActivity(Activity activity) {
        if (mGameActivity != null){
            mGameActivity.clear();
            mGameActivity = null;
        }
        mGameActivity = new WeakReference<>(activity);
    }

    protected void setPolyProxyCallback(ProxyCallback polyProxyCallback) {
        this.polyProxyCallback = polyProxyCallback;
    }

    /**
     * The value is stored only on one device identified by Build.DEVICE, BRAND and MODEL; on every
     * other device mTopPadding keeps its current value.
     */
    protected void setTopBannerTopPadding(int topPadding) {
        if (mTopPadding != topPadding) {
            //当前仅针对华为手机处理
            if(Build.DEVICE.equals("HWEML") && Build.BRAND.equals("HUAWEI") && Build.MODEL.equals("EML-AL00")) {
                mTopPadding = topPadding;
            }
        }
    }

    /**
     * Requires setGameActivity first, otherwise it returns without effect. The wrapper's position
     * is fixed when the key is first seen, while frame creation and tag handling below use the
     * position argument of this call.
     */
    protected void showBanner(String key, int position) {

        if (mGameActivity == null||mGameActivity.get()==null) {
            return;
        }

        if (mWrappers == null) {
            mWrappers = new ConcurrentHashMap<>(4);
        }

        Object lastAdTag = null;
        BannerWrapper bannerWrapper = null;
        synchronized (mWrappers) {
            if (mWrappers.containsKey(key)) {
                bannerWrapper = mWrappers.get(key);
            }
        }

        // A new wrapper starts with pendingShow false, so its view is attached only after the ad
        // reports it was displayed.
        if (bannerWrapper == null) {
            bannerWrapper = new BannerWrapper(mGameActivity.get(), key);
            bannerWrapper.adTag = key;
            bannerWrapper.position = position;
            bannerWrapper.listener = innerCallback;

            synchronized (mWrappers) {
                mWrappers.put(key, bannerWrapper);
            }
        }

        // Frame creation is posted to the UI thread, so when this is called from another thread
        // the frame fields read just below may still be null in this same call.
        createFrameView(position,key);

        if (position == Banner_Layout_Top) {
            if (topFrameLayout != null) {
                lastAdTag = topFrameLayout.getTag();
            }
        } else {
            if (bottomFrameLayout != null) {
                lastAdTag = bottomFrameLayout.getTag();
            }
        }
        // When the slot belongs to another key, the slot is handed to this key, and pendingShow is
        // set if this wrapper already has a view. For example, bottom tagged "A", then
        // showBanner("B", 1) with B loaded gives tag "B" and attaches B's view right away. A null
        // tag, as on a frame not yet created, skips this.
        if (lastAdTag != null && lastAdTag instanceof String) {
            if (!((String) lastAdTag).equals(key)) {
                if (!bannerWrapper.pendingShow) {
                    if (position == Banner_Layout_Top) {
                        topFrameLayout.setTag(key);
                    } else {
                        bottomFrameLayout.setTag(key);
                    }
                    bannerWrapper.pendingShow = bannerWrapper.getBannerView() != null;
                }
            }
        }

        // pendingShow means the ad has a view ready that has not been attached yet; it is consumed
        // here so innerCallback does not attach it a second time.
        if (bannerWrapper.pendingShow) {
            bannerWrapper.pendingShow = false;
            if (bannerWrapper.position == Banner_Layout_Top) {
                isHideTopBanner = false;
                addAdView(topFrameLayout, bannerWrapper.getBannerView(), Banner_Layout_Top, key);
                updateWindowViewToTop(topFrameLayout, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            } else if (bannerWrapper.position == Banner_Layout_Bottom) {
                isHideBottomBanner = false;
                addAdView(bottomFrameLayout, bannerWrapper.getBannerView(), Banner_Layout_Bottom, key);
                updateWindowViewToBottom(bottomFrameLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            }
        } else {
            // No view ready: force the frame visible, and the view is attached later by
            // onWrapperDisplayed if the tag still matches this key.
            showBanner(position, true);
        }
    }

    /**
     * On regaining focus, first reruns relayouts that were deferred while unfocused, then
     * reapplies hiding for slots the game hid. On API 26 and later, a hidden slot is shown
     * non-forced and hidden again 150 ms later. This clears the hide flag during that gap, so a
     * display callback arriving then could attach into the slot.
     */
    protected void onApplicationFocus(boolean hasfocus) {
        isAppFocus = hasfocus;
        PolyProxy.unityLogi("banner ====>", "onApplicationFocus hasfocus: " + hasfocus);
        if(isAppFocus) {
            if (isUpdatingBottomBannerLayout) {
                isUpdatingBottomBannerLayout = false;
                if(bottomFrameLayout != null && !isHideBottomBanner) {
                    updateWindowViewToBottom(bottomFrameLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                }
            }
            if (isUpdatingTopBannerLayout) {
                isUpdatingTopBannerLayout = false;
                if(topFrameLayout != null && !isHideTopBanner) {
                    updateWindowViewToTop(topFrameLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                }
            }
            if(isHideTopBanner && topFrameLayout != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    showBanner(Banner_Layout_Top, false);
                    TaskScheduler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideBanner(Banner_Layout_Top, false);
                        }
                    }, 150);
                } else {
                    hideBanner(Banner_Layout_Top,false);
                }
            }
            if(isHideBottomBanner && bottomFrameLayout != null) {
                if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O) {
                    showBanner(Banner_Layout_Bottom, false);
                    TaskScheduler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideBanner(Banner_Layout_Bottom, false);
                        }
                    }, 150);
                } else {
                    hideBanner(Banner_Layout_Bottom, false);
                }
            }
        }
    }

    /**
     * When force is true, showBannerView is posted regardless of the current
     * visibility. When it is false, it runs only if the frame is not visible.
     */
    private void showBanner(int position, boolean force) {
        // Clears the hide flag even when no show is posted, because the frame is already visible
        // and force is false.
        if (position == Banner_Layout_Top && topFrameLayout != null) {
            isHideTopBanner = false;
            if((topFrameLayout.getVisibility() != View.VISIBLE) || force) {
                showBannerView(topFrameLayout);
            }
            return;
        }

        if (position == Banner_Layout_Bottom && bottomFrameLayout != null) {
            isHideBottomBanner = false;
            if((bottomFrameLayout.getVisibility() != View.VISIBLE) || force) {
                showBannerView(bottomFrameLayout);
            }
           return;
        }

        // No frame exists yet for this position, so only the flag is cleared; a later display
        // callback may then attach into the slot.
        if (position == Banner_Layout_Bottom ) {
            isHideBottomBanner = false;
        } else if (position == Banner_Layout_Top ) {
            isHideTopBanner = false;
        }
    }

    /**
     * Public hides are always forced, so hideBannerView runs even if the frame is already gone or
     * invisible.
     */
    protected void hideBanner(int position) {
        hideBanner(position, true);
    }

    /**
     * The hide flag is set before the UI-thread work runs, so display callbacks that arrive before
     * the frame actually disappears are already refused.
     */
    private void hideBanner(int position, boolean force) {
        if (position == Banner_Layout_Top && topFrameLayout != null) {
            isHideTopBanner = true;
            if((topFrameLayout.getVisibility() == View.VISIBLE) || force) {
                hideBannerView(topFrameLayout, force);
            }
            return;
        }

        if (position == Banner_Layout_Bottom && bottomFrameLayout != null) {
            isHideBottomBanner = true;
            if((bottomFrameLayout.getVisibility() == View.VISIBLE) || force) {
                hideBannerView(bottomFrameLayout, force);
            }
            return;
        }

        // No frame exists yet, so the flag alone keeps a later display from attaching, and an
        // invisible event is reported instead of the hidden event.
        if (position == Banner_Layout_Bottom) {
            isHideBottomBanner = true;
            if (polyProxyCallback != null)
                polyProxyCallback.onEvent(AbTestKeys.BOTTOM_INVISIBLE_CODE, "BottomBanner will be invisible", "");
        } else if (position == Banner_Layout_Top) {
            isHideTopBanner = true;
            if (polyProxyCallback != null)
                polyProxyCallback.onEvent(AbTestKeys.TOP_INVISIBLE_CODE, "TopBanner will be invisible", "");
        }
    }

    /**
     * Fails immediately when no banner was ever shown. Otherwise the lookup, destroy and view
     * removal run later on the task scheduler, and the outcome is reported through
     * polyProxyCallback with the key.
     */
    protected void removeBanner(final String key) {

        if (mWrappers == null) {
            if (polyProxyCallback != null) {
                polyProxyCallback.onEvent(AbTestKeys.REMOVE_CODE, AbTestKeys.REMOVE_FAIL_MSG + key, key);
            }
            return;
        }

        // 移除操作交给任务调度器执行
        TaskScheduler.post(new Runnable() {
            @Override
            public void run() {
                BannerWrapper bannerWrapper = null;
                synchronized (mWrappers) {
                    if (mWrappers.containsKey(key)) {
                        // The wrapper is destroyed while the map lock is held, so a concurrent
                        // showBanner cannot fetch this entry after it was destroyed.
                        bannerWrapper = mWrappers.remove(key);
                        if (bannerWrapper != null) {
                            bannerWrapper.destroy();
                        }
                    }
                }

                // Empties the whole frame for the wrapper's position no matter which key currently
                // owns it; the frame's tag is left as it was.
                if (bannerWrapper != null) {
                    if (bannerWrapper.position == Banner_Layout_Top) {
                        removeAdViewFrom(topFrameLayout);
                    } else if (bannerWrapper.position == Banner_Layout_Bottom) {
                        removeAdViewFrom(bottomFrameLayout);
                    }

                    if (polyProxyCallback != null) {
                        polyProxyCallback.onEvent(AbTestKeys.REMOVE_CODE, AbTestKeys.REMOVE_SUCCESS_MSG + key, key);
                    }

                    if (AdConfig.isDebug()) {
                        AdEventDispatcher.logEvent(key, null, "removeBanner() success");
                    }
                } else {
                    if (polyProxyCallback != null) {
                        polyProxyCallback.onEvent(AbTestKeys.REMOVE_CODE, AbTestKeys.REMOVE_FAIL_MSG + key, key);
                    }

                    if (AdConfig.isDebug()) {
                        AdEventDispatcher.logEvent(key, null, "removeBanner() fail, bannerWrapper is null.");
                    }
                }
            }
        });
    }

    /**
     * Runs on the UI thread: removes all children and sets the frame GONE, and any exception is
     * printed and swallowed.
     */
    protected void removeAdViewFrom(final ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }

        if(mGameActivity == null) {
            return;
        }

        mGameActivity.get().runOnUiThread(  new Runnable() {
            public void run() {
                try {
                    viewGroup.removeAllViews();
                    viewGroup.setVisibility(View.GONE);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Visibility is checked again inside the UI runnable because it can change between posting and
     * running. The hidden event code is chosen by comparing the frame with topFrameLayout by
     * identity, so any other frame reports as bottom.
     */
    private void hideBannerView(final ViewGroup viewGroup, final boolean force) {
        if (mGameActivity == null||mGameActivity.get()==null) {
            return;
        }

        final Activity activity = mGameActivity.get();
        if (viewGroup == null || activity == null) {
            return;
        }

        activity.runOnUiThread(  new Runnable() {
            public void run() {
                if ( !(viewGroup.getVisibility() == View.VISIBLE)&& !force) {
                    return;
                }
                // Animations on the frame and its first child are cleared before setting GONE, so
                // a running animation does not keep drawing the banner.
                viewGroup.clearAnimation();
                if (viewGroup.getChildCount() > 0) {
                    viewGroup.getChildAt(0).clearAnimation();
                }
                viewGroup.setVisibility(View.GONE);
                if (polyProxyCallback != null) {
                    if (viewGroup == topFrameLayout) {
                        polyProxyCallback.onEvent(AbTestKeys.TOP_HIDDEN_CODE, AbTestKeys.TOP_HIDDEN_MSG, "");
                    } else {
                        polyProxyCallback.onEvent(AbTestKeys.BOTTOM_HIDDEN_CODE, AbTestKeys.BOTTOM_HIDDEN_MSG, "");
                    }
                }
            }
        });
    }

    /**
     * Only turns INVISIBLE or GONE into VISIBLE on the UI thread; it attaches no view and reports
     * no event.
     */
    private void showBannerView(final ViewGroup viewGroup) {
        if (mGameActivity ==null || mGameActivity.get()==null) {
            return;
        }

        final Activity activity = mGameActivity.get();
        if (viewGroup == null) {
            return;
        }
        if (mGameActivity == null) {
            return;
        }
        activity.runOnUiThread(  new Runnable() {
            public void run() {
                if ((viewGroup.getVisibility() == View.INVISIBLE)|| (viewGroup.getVisibility() == View.GONE)) {
                    viewGroup.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Does nothing when the view is already a child of the frame and the frame's tag equals the
     * key, or the key is null, which avoids re-adding the same ad. Otherwise it retags the frame,
     * replaces its children, and makes it visible on the UI thread.
     */
    private void addAdView(final ViewGroup frameLayout, final View adView, final int position, final String key) {
        if (mGameActivity == null || mGameActivity.get() == null) {
            return;
        }

        if (adView != null && frameLayout != null) {
            Object lastAdTag = frameLayout.getTag();
            if (lastAdTag instanceof String) {
                String lastKey = (String) lastAdTag;
                if (key == null || lastKey.equals(key)) {
                    int childCount = frameLayout.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        if (frameLayout.getChildAt(i) == adView) {
                            return;
                        }
                    }
                }
            }
        }

        final Activity activity = mGameActivity.get();

        if (frameLayout == null || adView == null) {
            return;
        }
        if (mGameActivity == null) {
            return;
        }
        // WRAP_CONTENT and centered, so the banner keeps its own size; the window's width is
        // clamped separately in the update methods.
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    frameLayout.setTag(key);
                    // Removing all children first keeps at most one ad view per slot, since a new
                    // key replaces the previous key's view.
                    frameLayout.removeAllViews();
                    if ((frameLayout.getVisibility() == View.INVISIBLE)|| (frameLayout.getVisibility() == View.GONE)) {
                        frameLayout.setVisibility(View.VISIBLE);
                    }
                    frameLayout.addView(adView, layoutParams);
                    frameLayout.requestLayout();
                    frameLayout.postInvalidate();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Creates the frame only once per position. The runnable sets the field, adds the frame as a
     * window, and tags it with the key. On failure the field is set back to null, so a later
     * showBanner tries again.
     */
    private void createFrameView(int position, final String key) {
        if (mGameActivity == null||mGameActivity.get()==null) {
            return;
        }

        final Activity activity = mGameActivity.get();

        if (position == Banner_Layout_Top ) {
            if (topFrameLayout == null) {
                activity.runOnUiThread( new Runnable() {
                    public void run() {
                        topFrameLayout = new FrameLayout(activity);
                        try
                        {
                            addToWindow(topFrameLayout, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                            topFrameLayout.setTag(key);
                        }
                        catch (Throwable e)
                        {
                            topFrameLayout = null;
                            e.printStackTrace();
                        }
                        finally {
                            // Every frame created starts GONE; it becomes visible only through
                            // showBannerView or addAdView.
                            if(topFrameLayout != null) {
                                topFrameLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        } else if(position == Banner_Layout_Bottom) {
            if (bottomFrameLayout == null) {
                activity.runOnUiThread( new Runnable() {
                    public void run() {
                        bottomFrameLayout = new FrameLayout(activity);
                        try
                        {
                            addToWindow(bottomFrameLayout,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                            bottomFrameLayout.setTag(key);
                        }
                        catch (Throwable e)
                        {
                            PolyProxy.unityLogi("banner ====>", "addAdView bottomview Throwable ："+e);
                            bottomFrameLayout = null;
                            e.printStackTrace();
                        }
                        finally {
                            if(bottomFrameLayout != null) {
                                bottomFrameLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Exceptions from WindowManager.addView are not caught here; they reach the catch in
     * createFrameView.
     */
    private void addToWindow(View view, int gravity) {
        if (mGameActivity == null||mGameActivity.get()==null) {
            return;
        }

        final WindowManager windowManager = (WindowManager)mGameActivity.get().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(view, createWindowParams(gravity));
    }

    /**
     * Reports whether FLAG_FULLSCREEN is set in the activity window's attributes.
     */
    private boolean isFullScreen(Activity activity){
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        return (lp.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    /**
     * Returns the full display size, including system bars. API 17 and later use getRealSize, API
     * 14 to 16 use getRawWidth and getRawHeight by reflection, and a failed reflection or older
     * API leaves a size of 0 by 0.
     */
    private Point getRealScreenSize(Context context)
    {
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        Point realScreenSize = new Point();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            defaultDisplay.getRealSize(realScreenSize);
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            try
            {
                realScreenSize.x = (Integer) Display.class.getMethod("getRawWidth").invoke(defaultDisplay);
                realScreenSize.y = (Integer) Display.class.getMethod("getRawHeight").invoke(defaultDisplay);
            }
            catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e)
            {
            }
        }

        return realScreenSize;
    }

    /**
     * A navigation bar is assumed only when the device has neither a permanent menu key nor a back
     * key. The dimension resource name depends on tablet and orientation, and the result is 0 when
     * the resource is missing, so it is never negative.
     */
    private int getNavBarHeight(Context context) {
        boolean hasNavigationBar = false;
        boolean hasMenukey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        if(hasMenukey == false && hasBackKey == false) {
            hasNavigationBar = true;
        }
        if(hasNavigationBar == false) {
            return 0;
        }
        Resources rc = context.getResources();
        int orientation = rc.getConfiguration().orientation;
        int resourceId = 0;
        if (isTablet(context)){
            resourceId = rc.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_height_landscape", "dimen", "android");
        } else {
            resourceId = rc.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_width", "dimen", "android");
        }
        if (resourceId > 0) {
            return rc.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * True for the LARGE and XLARGE screen-size classes.
     */
    private boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Marks the top relayout as pending and runs it 200 ms later on the view's own queue. If the
     * app has no focus at that time, the flag stays set and onApplicationFocus schedules it again.
     */
    private void updateWindowViewToTop(final View updateView, final int gravity) {
        isUpdatingTopBannerLayout = true;
        updateView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isAppFocus) {
                        return;
                    }
                    isUpdatingTopBannerLayout = false;
                    updateTopViewLayout(updateView);
                } catch (Throwable e) {
                }
            }
        }, 200);
    }

    /**
     * Same pattern as the top version, but posted through TaskScheduler with a 300 ms delay.
     */
    private void updateWindowViewToBottom(final View updateView, final int gravity) {
        isUpdatingBottomBannerLayout = true;
        TaskScheduler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isAppFocus) {
                        return;
                    }
                    isUpdatingBottomBannerLayout = false;
                    updateBottomViewLayout(updateView);
                } catch (Throwable e) {
                }
            }
        }, 300);
    }

    /**
     * Builds fresh TOP-centered params and updates the window only when the view is wider than the
     * real screen or a top padding is set. For example, a screen width of 1080 and a view width of
     * 1200 give a window width of 1080; otherwise the window keeps the params it was added with.
     */
    private void updateTopViewLayout(View updateView) {
        if (mGameActivity == null||mGameActivity.get()==null) {
            return;
        }

        final Activity activity = mGameActivity.get();

        WindowManager windowManager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
        Point realScreenSize = getRealScreenSize(activity);
        WindowManager.LayoutParams updateLayout = createWindowParams(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        boolean needUpdateParam = mTopPadding != 0;
        if (updateView.getWidth() > realScreenSize.x || needUpdateParam) {
            updateLayout.width = realScreenSize.x;
            if (needUpdateParam) {
                updateLayout.y = mTopPadding;
            }

            try {
                windowManager.updateViewLayout(updateView, updateLayout);
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }

        if (AdConfig.isDebug()) {
            Object adTag = updateView.getTag();
            String key = null;
            if (adTag != null && adTag instanceof String) {
                key = (String) adTag;
            }

            int[] locationXY = new int[2];
            updateView.getLocationOnScreen(locationXY);
            AdEventDispatcher.logDebug(key, null, "updateTopViewLayout(),left: " + locationXY[0] + ", top: " + locationXY[1]);
        }
    }

    /**
     * While unfocused it only marks the bottom relayout as pending for onApplicationFocus and
     * resets the retry count. Otherwise it cancels any earlier retry so only one is pending, then
     * retries in 600 ms until the count passes 30.
     */
    private void tryToDelayUpdateBottomViewLayout(final View updateView) {
        //当 APP 切换到后台时将约定在回到前台时再执行布局重计算，
        if (!isAppFocus) {
            isUpdatingBottomBannerLayout = true;
            mDelayRunnerCount = 0;
            return;
        }

        if (mDelayRunnerCount > 30) {
            return;
        }

        mDelayRunnerCount++;
        if (mDelayRunner != null) {
            TaskScheduler.cancel(mDelayRunner);
            mDelayRunner = null;
        }

        mDelayRunner = new Runnable() {
            @Override
            public void run() {
                try {
                    mDelayRunner = null;
                    updateBottomViewLayout(updateView);
                } catch (Throwable e) {
                }
            }
        };
        TaskScheduler.postDelayed(mDelayRunner, 600);
    }

    /**
     * Moves the bottom window so its lower edge meets the real screen bottom. It first checks that
     * the real size matches the activity orientation, because just after a rotation the display
     * may still report the old size.
     */
    private void updateBottomViewLayout(View updateView) {
        if (mGameActivity == null||mGameActivity.get()==null) {
            return;
        }

        final Activity activity = mGameActivity.get();

        WindowManager windowManager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
        Point realScreenSize = getRealScreenSize(activity);

        // For example, an expected portrait orientation with a real size of 2340 by 1080 means the
        // rotation has not settled yet, so the layout is retried later.
        if (BaseProxy.sActivityOrentation == Configuration.ORIENTATION_PORTRAIT) {
            if (realScreenSize.x > realScreenSize.y) {
                tryToDelayUpdateBottomViewLayout(updateView);
                return;
            }
        } else if(BaseProxy.sActivityOrentation == Configuration.ORIENTATION_LANDSCAPE) {
            if (realScreenSize.x < realScreenSize.y) {
                tryToDelayUpdateBottomViewLayout(updateView);
                return;
            }
        }

        int navigationBarH = getNavBarHeight(activity);
        if (navigationBarH >= 0) {
            // The params use TOP gravity, so y is measured from the screen top. With a screen
            // height of 2340 and a banner height of 150, y is 2190 and the banner ends at the
            // bottom edge.
            WindowManager.LayoutParams updateLayout = createWindowParams(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            int bannnerH = updateView.getHeight();
            // Falls back to the measured height when the view has not been laid out yet. If both
            // are 0, it returns without scheduling a retry.
            if (bannnerH == 0) {
                bannnerH = updateView.getMeasuredHeight();
            }

            if (bannnerH == 0){
                return;
            }

            int expectedTopY = realScreenSize.y - bannnerH;
            updateLayout.y = expectedTopY;
            if (updateView.getWidth() > realScreenSize.x) {
                updateLayout.width = realScreenSize.x;
            }

            int[] locationXY = new int[2];
            updateView.getLocationOnScreen(locationXY);
            try {
                // The WindowManager update is skipped when the window already sits at the computed
                // y.
                if (updateLayout.y != locationXY[1]) {
                    windowManager.updateViewLayout(updateView, updateLayout);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if (AdConfig.isDebug()) {
            Object adTag = updateView.getTag();
            String key = null;
            if (adTag != null && adTag instanceof String) {
                key = (String) adTag;
            }

            int[] locationXY = new int[2];
            updateView.getLocationOnScreen(locationXY);
            AdEventDispatcher.logDebug(key, null, "updateBottomViewLayout(),screenHeight: " + realScreenSize.y + ", top: " + locationXY[1]);
        }

    }

    /**
     * Builds a new params object on every call, so each update resets width and y to these
     * defaults except the fields the caller sets afterwards.
     */
    private WindowManager.LayoutParams createWindowParams(int gravity) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.format = PixelFormat.TRANSLUCENT;
        // Attach the window as an application panel.
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        // Don't let the window gain focus from user interaction. So when
        // these windows displays, the top-level Display will still respond
        // to user. In fact, the window will never gain key focus.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Let touch events outside the window go to the windows behind it.
        lp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Place the window within the entire screen.
        lp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        lp.gravity = gravity;
        return lp;
    }

    /**
     * Links an SDK banner with its key, slot position and pendingShow flag, and registers itself
     * as its own listener so display and click events can be tied back to the key.
     */
    private static class BannerWrapper extends BannerAdWrapper implements UPBannerAdListener {
        String adTag;
        int position;
        boolean pendingShow;
        BannerWrapperListener listener;

        public BannerWrapper(Context context, String key) {
            super(context, key);
            setUpBannerAdListener(this);
        }

        @Override
        public void onDisplayed() {
            // pendingShow is set before forwarding, so even when the callback is not forwarded,
            // the next showBanner for this key attaches the view at once. Forwarding happens only
            // while the key is still in the map, so wrappers that were removed are ignored.
            pendingShow = true;
            if(listener != null && listener.hasWrapper(adTag)) {
                listener.onWrapperDisplayed(this);
            }
        }

        @Override
        public void onClicked() {
            if (listener != null) {
                listener.onWrapperClicked(this);
            }
        }

        /**
         * Implemented by innerCallback; hasWrapper lets a wrapper check whether its key is still
         * registered before it forwards a display event.
         */
        protected interface BannerWrapperListener {
            public void onWrapperDisplayed(BannerWrapper bannerWrapper);

            public void onWrapperClicked(BannerWrapper bannerWrapper);

            public boolean hasWrapper(String adTag);
        }
    }

    /**
     * Attaches a displayed ad only when its slot exists, is not hidden, and is tagged with the
     * wrapper's key. In every other case pendingShow stays true, so the view waits for the next
     * showBanner on that key.
     */
    private BannerWrapper.BannerWrapperListener innerCallback = new BannerWrapper.BannerWrapperListener() {
        @Override
        public void onWrapperDisplayed(BannerWrapper bannerWrapper) {

            if (bannerWrapper.pendingShow) {
                Object adTag = null;
                if (bannerWrapper.position == Banner_Layout_Top) {
                    if (topFrameLayout == null) {
                        return;
                    }

                    if (isHideTopBanner) {
                        return;
                    }

                    adTag = topFrameLayout.getTag();
                    if (adTag == null || !(adTag instanceof String)) {
                        return;
                    }

                    if (!adTag.equals(bannerWrapper.adTag)) {
                        return;
                    }
                    bannerWrapper.pendingShow = false;
                    addAdView(topFrameLayout, bannerWrapper.getBannerView(), Banner_Layout_Top, bannerWrapper.adTag);
                    updateWindowViewToTop(topFrameLayout, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                } else if (bannerWrapper.position == Banner_Layout_Bottom) {
                    if (bottomFrameLayout == null) {
                        return;
                    }

                    if (isHideBottomBanner) {
                        return;
                    }

                    adTag = bottomFrameLayout.getTag();
                    if (adTag == null || !(adTag instanceof String)) {
                        return;
                    }

                    if (!adTag.equals(bannerWrapper.adTag)) {
                        return;
                    }
                    bannerWrapper.pendingShow = false;
                    addAdView(bottomFrameLayout, bannerWrapper.getBannerView(), Banner_Layout_Bottom, bannerWrapper.adTag);
                    updateWindowViewToBottom(bottomFrameLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                }

                // LOADED is reported only when the view was actually attached in this call; a
                // wrapper whose position is neither top nor bottom keeps pendingShow and reports
                // nothing.
                if (polyProxyCallback != null && !bannerWrapper.pendingShow) {
                    polyProxyCallback.onEvent(AbTestKeys.LOADED_CODE, AbTestKeys.LOADED_MSG + bannerWrapper.adTag, bannerWrapper.adTag);
                }
            }
        }

        @Override
        public boolean hasWrapper(String adTag) {
            // Checks both that the map exists and that the key is still present, so it is false
            // after removeBanner and before the first showBanner.
            return mWrappers != null && adTag != null && mWrappers.get(adTag) != null;
        }

        @Override
        public void onWrapperClicked(BannerWrapper bannerWrapper) {
            // Clicks are forwarded with the wrapper's key whether or not its view is currently
            // attached.
            if (polyProxyCallback != null) {
                polyProxyCallback.onEvent(AbTestKeys.CLICK_CODE, AbTestKeys.CLICK_MSG + bannerWrapper.adTag, bannerWrapper.adTag);
            }
        }
    };
}
