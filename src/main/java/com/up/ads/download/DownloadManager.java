/*
 * Keeps downloaded assets in step with RemoteConfig. refresh drops queued downloads whose URLs
 * left the config, starts the config archive download and queues each adapter's three files; the
 * DownQueue callbacks then finish the work. A finished archive is checked against its MD5,
 * unzipped, and its URL saved in preferences, while adapter files are checked and copied into the
 * CacheFiles file directory. Failed or mismatched downloads are parked in retryQuests and
 * re-queued by a task posted 5 seconds later, up to the remote retry limit.
 */
package com.up.ads.download;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.config.AdapterConfig;
import com.up.ads.core.util.PreferenceStore;
import com.up.ads.core.util.ReportManager;
import com.up.ads.core.util.TaskScheduler;
import com.up.ads.strings.AbTestKeys;
import com.up.ads.config2.RemoteConfig;
import com.up.ads.tool.down.DownQueue;
import com.up.ads.tool.down.ResQuest;
import com.up.ads.tool.utils.FileReadUtil;
import com.up.ads.tool.utils.Md5Utils;
import com.up.ads.tool.utils.UnZipper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DownloadManager implements DownQueue.DownCallback {
    private static DownloadManager instance;
    private int maxRetries = 1;
    private int retryCount;
    private boolean downloadComplete;
    private long lastSuccessTime;
    /**
     * Maps each URL to its queued or in-flight quest; refresh rebuilds it, and the callbacks
     * remove an entry when its download ends.
     */
    private Map<String, ResQuest> quests;
    /**
     * Holds quests waiting for a retry. Entries stay here while being retried, which is how
     * onDownFail tells a first failure from a repeat.
     */
    private Map<String, ResQuest> retryQuests;

    private DownQueue downQueue;
    private ResQuest currentQuest;
    /**
     * Holds the pending delayed retry task, or null; at most one is scheduled at a time.
     */
    private Runnable retryRunnable;

    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void refresh() {
        RemoteConfig config = RemoteConfig.getInstance();
        if (config != null) {
            // Any pending retry is cancelled because the quest set is about to be rebuilt.
            if (retryRunnable != null) {
                TaskScheduler.cancel(retryRunnable);
                retryRunnable = null;
            }
            if (retryQuests == null) {
                retryQuests = new HashMap<>();
            }
            //rm the same
            Map<String, ResQuest> result = new HashMap<>();
            // Quests whose URLs the new config still uses are moved out of quests before the
            // cleanup below, so only stale quests get deleted from the queue.
            String configurl = config.getConfigUrl();
            moveQuest(result, configurl);

            //这里添加adapter里面的配置下载任务，需要处理逻辑，就是如果下载的任务不在最新的列表中，则应该删除。
            ArrayList<AdapterConfig> adapters = config.getAdapters();
            if (adapters != null && quests != null) {
                for (AdapterConfig ad : adapters) {
                    moveQuest(result, ad.firstUrl);
                    moveQuest(result, ad.secondUrl);
                    moveQuest(result, ad.thirdUrl);
                }
            }
            //delete all old quests
            if (quests != null && quests.size() > 0) {
                // Whatever is left in quests now belongs to URLs no longer configured, so each is
                // removed from the queue and from the retry list.
                for (String url : quests.keySet()) {
                    synchronized (retryQuests) {
                        retryQuests.remove(url);
                    }
                    if (downQueue != null) {
                        downQueue.deleteDownResquest(url);
                    }
                }
                synchronized (quests) {
                    quests.clear();
                }
            }

            if (quests == null) {
                quests = new HashMap<>();
            }

            if (result.size() > 0) {
                synchronized (quests) {
                    quests.putAll(result);
                }
                result.clear();
            }
            if (downQueue == null) {
                downQueue = new DownQueue();
            }

            //更新config下载操作
            currentQuest = findQuest(configurl);
            if (currentQuest == null) {
                retryCount = 0;
                //check if new configure with new url
                String oldUrl = PreferenceStore.getString(UPAdsSdk.getContext(), AbTestKeys.PREF_KEY_URL);
                if (oldUrl == null || !oldUrl.equals(configurl)) {
                    File tmpFile = CacheFiles.getTempDir();
                    tmpFile = new File(tmpFile, AbTestKeys.TEMP_FILE_PREFIX + System.currentTimeMillis() + AbTestKeys.TEMP_FILE_SUFFIX);
                    String md5 = config.getConfigMd5();
                    currentQuest = createQuest(configurl, config.getConfigSize(), md5, tmpFile.getAbsolutePath());
                    downQueue.addDownResQuest(currentQuest);
                }
            }
            if (currentQuest != null) {
                ReportManager.getInstance().event(AbTestKeys.EVENT_DOWN_START).send();
                downQueue.start(currentQuest);
            }

            //下载adapter资源
            if (adapters != null) {
                for (AdapterConfig ad : adapters) {
                    queueDownload(ad.firstUrl, ad.firstSize, ad.firstMd5);
                    queueDownload(ad.secondUrl, ad.secondSize, ad.secondMd5);
                    queueDownload(ad.thirdUrl, ad.thirdSize, ad.thirdMd5);
                }
            }
            downQueue.start();
        }
    }

    /**
     * Files already present in the file directory are skipped. Otherwise the download goes to a
     * temp file named after the URL path plus "tmp".
     */
    private void queueDownload(String fileUrl, long fileSize, String md5) {
        if (CacheFiles.isCached(fileUrl)) {
            return;
        }
        String fileName = CacheFiles.toFileName(fileUrl);
        File tmpFile = CacheFiles.getTempDir();
        tmpFile =new File(tmpFile,fileName+"tmp");
        ResQuest resQuest = createQuest(fileUrl, fileSize, md5, tmpFile.getAbsolutePath());
        downQueue.addDownResQuest(resQuest);
    }

    /**
     * Registers the quest in quests, replacing any entry for the same URL. quests must already
     * exist, which refresh ensures before calling this.
     */
    private ResQuest createQuest(String url, long size, String md5, String localPath) {
        ResQuest resQuest = new ResQuest();
        resQuest.fileSize = size;
        resQuest.md5 = md5;
        resQuest.processCallback = this;
        resQuest.savepath = localPath;
        resQuest.url = url;
        quests.put(url, resQuest);
        return resQuest;
    }

    private ResQuest findQuest(String url) {
        if (quests != null && quests.containsKey(url)) {
            return quests.get(url);
        }
        return null;
    }

    private void moveQuest(Map<String, ResQuest> result, String url) {
        ResQuest quest = findQuest(url);
        if (quest != null) {
            result.put(url, quest);
            if (quests != null) {
                quests.remove(url);
            }
        }
    }



    @Override
    public void onDownSuccess(ResQuest quest) {
        // Both maps are cleared of this URL first, so the count check at the end sees only other
        // pending quests.
        synchronized (quests) {
            quests.remove(quest.url);
        }
        synchronized (retryQuests) {
            if (retryQuests.containsKey(quest.url)) {
                retryQuests.remove(quest.url);
            }
        }
        // Handles the config archive: a checksum mismatch deletes the file and parks the quest,
        // while a match unzips it. A null expected MD5 skips verification in both branches.
        if (currentQuest == quest) {
            ReportManager.getInstance().event(AbTestKeys.EVENT_DOWN_SUCCESS).send();
            try {
                String md5 = Md5Utils.fileMd5(quest.savepath);
                if (quest.md5 != null && !quest.md5.equals(md5)) {
                    new File(quest.savepath).delete();
                    retryQuest(quest);
                } else {
                    currentQuest = null;
                    lastSuccessTime = System.currentTimeMillis();
                    downloadComplete = true;

                    //更新本地config配置
                    File targetFile = CacheFiles.getUnzipDir();
                    String targetFolder = targetFile.getAbsolutePath();
                    int result = UnZipper.unzip(quest.savepath, targetFolder);
                    boolean unzipSuccess = result == UnZipper.UNZIPPED;
                    // The URL is recorded only after a successful unzip, so a failed unzip keeps
                    // the old URL and the next refresh downloads the archive again.
                    if (unzipSuccess) {
                        PreferenceStore.putString(UPAdsSdk.getContext(), AbTestKeys.PREF_KEY_URL, quest.url);
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else {
            try {
                File file = new File(quest.savepath);
                if (quest.md5 != null && !quest.md5.equals(Md5Utils.fileMd5(quest.savepath))) {
                    file.delete();
                    retryQuest(quest);
                } else {
                    // A verified adapter file is copied to the path isCached checks, then its temp
                    // copy is deleted.
                    File targetFile = new File(CacheFiles.getFileDir(), CacheFiles.toFileName(quest.url));
                    FileReadUtil.copyFile(file.getAbsolutePath(), targetFile.getAbsolutePath());
                    file.delete();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }

            // Retries wait until nothing else is pending; this check runs only for adapter files,
            // not the config archive.
            if(quests.size()==0&&retryQuests.size()>0){
                scheduleRetry();
            }

        }
    }

    @Override
    public void onDownFail(Exception e, int code, ResQuest quest) {
        synchronized (quests) {
            quests.remove(quest.url);
        }
        ReportManager.getInstance().event(AbTestKeys.EVENT_DOWN_FAIL).send();
        // The first failure parks the quest, retried once nothing else is pending. Later failures
        // count toward the remote retry limit; at the limit the quest is dropped and no longer
        // retried.
        synchronized (retryQuests) { // add quests for the retried list
            if (!retryQuests.containsKey(quest.url)) {
                retryQuests.put(quest.url, quest);
                if (quests.size() == 0) scheduleRetry();
            } else {
                // With a limit of 3, the first failure parks the quest at retryTimes 0. The next
                // two failures raise it to 1 and 2 and reschedule, and the fourth reaches 3 and
                // drops it, which gives four attempts in total.
                quest.retryTimes+=1;
                if(quest.retryTimes>=RemoteConfig.getInstance().getRetryLimit()){
                    retryQuests.remove(quest.url);
                } else {
                    scheduleRetry();
                }
            }
        }
    }

    @Override
    public void onReceive(long length, long received, long total) {

    }

    /**
     * Unlike onDownFail, this only parks the quest and schedules nothing. With a limit of 2, the
     * first mismatch (retryTimes 1) parks it and the second (2) does not.
     */
    private void retryQuest(ResQuest quest) {
        quest.retryTimes+=1;
        if(quest.retryTimes<RemoteConfig.getInstance().getRetryLimit()){     //仅仅只是没有放入到retrylist中
            synchronized (retryQuests) {
                if (!retryQuests.containsKey(quest.url)) {
                    retryQuests.put(quest.url, quest);
                }
            }
        }
    }

    private void scheduleRetry() {
        if (retryRunnable == null) {
            retryRunnable = new Runnable() {
                @Override
                public void run() {
                    // Cleared first so a failure during this round can schedule the next one.
                    retryRunnable = null;
                    synchronized (retryQuests) {
                        // Every parked quest is re-queued but left in retryQuests; it leaves only
                        // on success or when it reaches the limit.
                        for (String url : retryQuests.keySet()) {
                            downQueue.addDownResQuest(retryQuests.get(url));
                        }
                    }
                    downQueue.start();
                }
            };
            TaskScheduler.postDelayed(retryRunnable, 5000);
        }
    }


}
