/*
 * Queues download requests by URL and runs them one at a time on a single worker thread. start()
 * submits the waiting requests in the order they were added, and start(quest) submits one request
 * ahead of those still waiting. Each run streams the response to savepath, reports progress, and
 * then reports success or failure through processCallback.
 */
package com.up.ads.tool.down;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files one after the other on its own thread. Each download tells its quest's callback
 * how far it got, then that it succeeded or failed (a wrong size is a failure).
 */
public class DownQueue {
    public interface DownCallback {
        void onDownSuccess(ResQuest quest);

        void onDownFail(Exception e, int code, ResQuest quest);

        void onReceive(long length, long received, long total);
    }

    /**
     * Keyed by URL, so adding a request for a URL that is already waiting replaces it while
     * keeping its place in the order.
     */
    private final Map<String, ResQuest> waiting = new LinkedHashMap<>();
    /**
     * There is a single thread, so downloads run strictly in the order they were submitted and
     * never overlap.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public synchronized void addDownResQuest(ResQuest quest) {
        waiting.put(quest.url, quest);
    }

    /**
     * This only affects requests that have not started. One already handed to the worker still
     * runs.
     */
    public synchronized void deleteDownResquest(String url) {
        waiting.remove(url);
    }

    /** Starts every waiting download. */
    public synchronized void start() {
        for (ResQuest quest : waiting.values()) submit(quest);
        // The lock is held while submitting and clearing, so a request added meanwhile waits for
        // the next start().
        waiting.clear();
    }

    /** Starts this download before the waiting ones. */
    public synchronized void start(ResQuest quest) {
        // Removing the request first keeps a later start() from downloading the same request a
        // second time.
        waiting.remove(quest.url);
        submit(quest);
    }

    private void submit(final ResQuest quest) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                download(quest);
            }
        });
    }

    private void download(ResQuest quest) {
        int code = 0;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(quest.url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            code = connection.getResponseCode();
            // Any status other than 200 goes to onDownFail, and because code is set before the
            // throw, the callback receives that status.
            if (code != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + code);
            long length = connection.getContentLengthLong();
            long received = 0;
            File file = new File(quest.savepath);
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    received += n;
                    // Passes the header's length, which is -1 when the server gives none, and
                    // takes the total from the request's own fileSize.
                    quest.processCallback.onReceive(length, received, quest.fileSize);
                }
            } finally {
                connection.disconnect();
            }
            // This check only runs when fileSize is positive. For example, if 1000 bytes are
            // expected and 900 arrive, the file is deleted and onDownFail is called.
            if (quest.fileSize > 0 && received != quest.fileSize) {
                file.delete();
                throw new IOException("size " + received + " instead of " + quest.fileSize);
            }
            quest.processCallback.onDownSuccess(quest);
        } catch (Exception e) {
            quest.processCallback.onDownFail(e, code, quest);
        }
    }
}
