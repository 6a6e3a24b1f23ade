package com.up.ads.mediation.loader;

import android.content.Context;

import com.up.ads.adapter.AdAdapter;
import com.up.ads.adapter.common.AdInfo;
import com.up.ads.config.PlacementConfig;
import com.up.ads.core.util.TaskScheduler;
import com.up.ads.loader.LoadCallback;
import com.up.ads.loader.LoadManager;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;

/**
 * Loads one placement's ads: its sources are tried in their order through LoadManager, the next
 * when one fails, until one loads. Hands out the first source whose ad is loaded and still valid.
 */
public class AdLoader<T extends AdAdapter> {
    private PlacementConfig config;
    private WeakReference<Context> activity;
    /**
     * True from refresh until a source loads or every source has failed; refresh does nothing in
     * between.
     */
    private volatile boolean loading;
    /** One answer per source, so that LoadManager, which keeps them, holds each once. */
    private LoadCallback[] answers = new LoadCallback[0];

    AdLoader(PlacementConfig config) {
        this.config = config;
    }

    void setConfig(PlacementConfig config) {
        this.config = config;
    }

    /** Loads with this activity rather than the context of each call. */
    public void bindActivity(Context context) {
        activity = new WeakReference<>(context);
    }

    /** Starts loading from the first source, unless a load is already on its way. */
    public synchronized void refresh(Context context) {
        if (loading) return;
        loading = true;
        // The bound activity wins over the caller's context, but only while it is still alive.
        if (activity != null && activity.get() != null) context = activity.get();
        loadFrom(context, 0);
    }

    private synchronized void loadFrom(final Context context, final int index) {
        List<AdInfo> sources = config.getAdInfos();
        // Past the last source every one has failed, so the flag drops and the next refresh starts
        // over.
        if (index >= sources.size()) {
            loading = false;
            return;
        }
        // The answers are rebuilt when the source count changes, so a config with another count
        // drops the old ones.
        if (answers.length != sources.size()) answers = new LoadCallback[sources.size()];
        if (answers[index] == null) {
            answers[index] = new LoadCallback<AdInfo>() {
                @Override
                public void onLoaded(AdInfo info) {
                    loading = false;
                }

                @Override
                public void onFailed(AdInfo info, String message) {
                    // A failure that comes after the load ended, by success or by running out,
                    // does not move on.
                    if (!loading) return;
                    // The next source is asked through the scheduler, not from inside this
                    // callback.
                    TaskScheduler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadFrom(context, index + 1);
                        }
                    });
                }
            };
        }
        LoadManager.getInstance().putAdToLoad(context, config.getSlot(), sources.get(index), answers[index]);
    }

    /**
     * The first source, in the config's order, whose ad is loaded, valid and ready to show; with
     * needRefill a load starts when there is none.
     */
    @SuppressWarnings("unchecked")
    public T findAdapter(Context context, String triggerId, boolean needRefill) {
        for (AdInfo info : config.getAdInfos()) {
            AdAdapter adapter = LoadManager.getInstance().getLoadedAd(info.getKey());
            // Config order decides: an earlier source wins over a later one even when both are
            // ready.
            if (adapter != null && adapter.isValid() && adapter.isReady()) return (T) adapter;
        }
        // A refill starts only when nothing is ready, and refresh ignores it while a load is
        // running.
        if (needRefill) refresh(context);
        return null;
    }

    /** The ad was handed out for a show: LoadManager lets it go. */
    public void onAdShown(AdAdapter adapter, String requestId) {
        if (adapter != null && adapter.getConfig() != null) {
            LoadManager.getInstance().removeLoadedIfInvalid(adapter.getConfig().getKey());
        }
    }

    /** The networks whose ads are loaded for the placement. */
    public HashSet<String> getAffNames() {
        HashSet<String> names = new HashSet<>();
        for (AdInfo info : config.getAdInfos()) {
            AdAdapter adapter = LoadManager.getInstance().getLoadedAd(info.getKey());
            // Valid ads count here even when not ready, unlike in findAdapter.
            if (adapter != null && adapter.isValid()) names.add(info.name);
        }
        return names;
    }
}
