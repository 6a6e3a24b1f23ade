/*
 * Collects network diagnostics for one URL and reports them to a listener: the device's public
 * address, a timed request to the URL, and, for host-name URLs, a shell ping of the host with the
 * address it resolved to. gatherInfo starts the producers on the thread pool, an AsyncTask or the
 * calling thread. Each producer writes one entry (ip, download, dns, ping) into the shared
 * synchronized properties map and then calls gatherTrackInfoFinish. That method hands the map to
 * the listener once all four keys are non-null.
 */
package com.cyvonor.mutantbox.utils;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.cyvonor.mutantbox.constant.Constant;
import com.cyvonor.mutantbox.intf.net.HttpListener;
import com.cyvonor.mutantbox.log.MsgLoger;
import com.cyvonor.mutantbox.net.HttpRequest;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class TrackReportUtil {
    private static final String TAG = TrackReportUtil.class.getName();

    /** The address lookup (setting ip_tracker_url): answers the caller's public address as text. */
    private String ipUrl = ResUtil.getString(Constant.applicationContext, "ip_tracker_url");

    /**
     * Shared by the pool threads, the ping task and the HTTP callbacks. The keys are "ping",
     * "download", "dns" and "ip", and entries stay from one gather to the next because the map is
     * never cleared.
     */
    private Map<String, Object> properties = Collections.synchronizedMap(new HashMap<String, Object>());

    /**
     * Holds ping outputs, and this same list object is stored under "ping". pingFinish clears it
     * so that it holds only the latest output.
     */
    private List<String> pingList = new ArrayList<String>();

    /**
     * Host part of the URL, set by gatherInfo and read by the Ping task when it builds the shell
     * command.
     */
    private String pingUrl;
    /**
     * Guards pingFinish so that only the first successful output writes dns and ping. ping()
     * resets it to false before each run.
     */
    private boolean isPingFinish = false;

    private Ping myTask;

    private OnTrackReportListener listener;


    public static String PATTERN_IP = "(\\d*\\.){3}\\d*";
    public static String PATTERN_L2DOMAIN = "\\w*\\.\\w*:";//2级域名

    public static boolean isHostNameUrl(String url){
        Pattern p = Pattern.compile(PATTERN_IP);
        Matcher m = p.matcher(url);
        if(m.find()){
            MsgLoger.d(TAG, "url is ip");
            return false;
        }
        Pattern p2 = Pattern.compile(PATTERN_L2DOMAIN);
        Matcher m2 = p2.matcher(url);
        if(m2.find()){
            MsgLoger.d(TAG, "url is area");
            m2.group();
        }
        return true;
    }

    public interface OnTrackReportListener {
        void onFinish(Map<String, Object> properties);
    }

    /**
     * Only submitting the runnable is synchronized; all the gathering happens on a pool thread.
     * getNetIp and loadImage start before the ping branch, so their entries may land in any order.
     */
    public synchronized void gatherInfo(final String loadUrl, final OnTrackReportListener listener){
        ThreadManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {

                MsgLoger.w(TAG, "gatherInfo:" + loadUrl);
                // The listener is stored before any producer starts, so whichever producer
                // finishes last finds it set.
                TrackReportUtil.this.listener = listener;

                getNetIp();
                loadImage(loadUrl);
                // For an IP-address URL no ping runs: dns gets empty values, and the current
                // pingList stands in for the ping entry so that isTrackInfoEnd can pass.
                if(!isHostNameUrl(loadUrl)){
                    isPingFinish = true;
                    Map map = new HashMap();
                    map.put("dns", "");
                    map.put("host", "");
                    properties.put("dns",map);
                    MsgLoger.w(TAG, "finish:" + JsonUtil.objetcToJson(pingList));
                    properties.put("ping", pingList);
                    gatherTrackInfoFinish();

                }else{
                    String hostAndPath = loadUrl.substring(loadUrl.indexOf("//") + 2, loadUrl.length());
                    MsgLoger.w(TAG, hostAndPath);
                    MsgLoger.w(TAG, hostAndPath.indexOf("/") > 0 ? hostAndPath.substring(0, hostAndPath.indexOf("/")) : hostAndPath);
                    pingUrl = hostAndPath.indexOf("/") > 0 ? hostAndPath.substring(0, hostAndPath.indexOf("/")) : hostAndPath;
                    ping(pingUrl);
                }
            }
        });
    }

    /**
     * Same flow as the other overload, except the timed request is a JSON POST of params and not
     * an image fetch. The ping branch is picked by the same isHostNameUrl test, with the branches
     * written the other way round.
     */
    public synchronized void gatherInfo(final String loadUrl,final String params, final OnTrackReportListener listener){
        ThreadManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {

                // Set before jsonPost so that a fast HTTP callback still finds the listener.
                TrackReportUtil.this.listener = listener;


                getNetIp();
                // Returns at once; the callback writes "download" later on whatever thread
                // HttpRequest uses.
                jsonPost(loadUrl,params);
                if(isHostNameUrl(loadUrl)){
                    String hostAndPath = loadUrl.substring(loadUrl.indexOf("//")+2,loadUrl.length());
                    MsgLoger.w(TAG, hostAndPath.indexOf("/") > 0 ? hostAndPath.substring(0, hostAndPath.indexOf("/")) : hostAndPath);
                    pingUrl = hostAndPath.indexOf("/") > 0 ? hostAndPath.substring(0, hostAndPath.indexOf("/")) : hostAndPath;
                    ping(pingUrl);
                }else{
                    isPingFinish = true;
                    Map map = new HashMap();
                    map.put("dns", "");
                    map.put("host", "");
                    properties.put("dns",map);
                    MsgLoger.w(TAG, "ping data:" + JsonUtil.objetcToJson(pingList));
                    properties.put("ping",pingList);
                    gatherTrackInfoFinish();
                }
            }
        });
    }

    /**
     * Every producer calls this after storing its entry. The listener fires once, when ping,
     * download, dns and ip are all non-null, so the last producer to finish triggers it. The
     * listener field must already be set by gatherInfo before any producer completes.
     */
    private synchronized void gatherTrackInfoFinish(){
        // Clearing the listener makes later calls do nothing until gatherInfo supplies a new one,
        // even though the entries stay in the map.
        if(listener != null && isTrackInfoEnd()){
            MsgLoger.e(TAG, "properties:" + JsonUtil.objetcToJson(properties));
            listener.onFinish(properties);
            listener = null;
        }
    }


    /**
     * Only presence is checked, so the empty strings stored on failure count as finished values.
     */
    private boolean isTrackInfoEnd(){
        if(properties == null){
            return false;
        }
        if(properties.get("ping") == null){
            return false;
        }
        if(properties.get("download") == null){
            return false;
        }
        if(properties.get("dns")  == null){
            return false;
        }
        if(properties.get("ip")  == null){
            return false;
        }
        return true;
    }


    /**
     * Starts a fresh Ping task for each call. The host to ping is read from pingUrl and not from
     * the url argument.
     */
    public void ping(String url) {
        isPingFinish = false;
        myTask = new Ping();
        myTask.execute(url);
    }

    /**
     * Works only after ping() has run, because myTask is assigned only there.
     */
    public void stop() {
        myTask.stop();
    }

    /**
     * Runs "ping -c 3" through a shell and passes the combined output to pingFinish. The piped
     * streams are created in onPreExecute and closed after the output has been handled.
     */
    protected class Ping extends AsyncTask<String, Void, Void> {
        Process p;
        PipedInputStream mPIn;
        PipedOutputStream mPOut;
        LineNumberReader lnr;

        @Override
        protected void onPreExecute() {
            mPOut = new PipedOutputStream();
            try {
                mPIn = new PipedInputStream(mPOut);
                lnr = new LineNumberReader(new InputStreamReader(mPIn));
            } catch (IOException e) {
                MsgLoger.w(TAG, e.getMessage());
                // If the pipes cannot be built, the task is cancelled before doInBackground starts
                // its work.
                cancel(true);
            }
        }

        protected void onProgressUpdate(Void... progress) {

        }

        /**
         * Destroys the shell process, if one is running, and cancels the task.
         */
        public void stop() {
            if (p != null) {
                p.destroy();
            }
            cancel(true);
        }

        @Override
        protected Void doInBackground(String... params) {

            try {
                // Error output is merged into standard output, so an unknown-host message from
                // ping is read together with the normal output.
                p = new ProcessBuilder("sh").redirectErrorStream(true).start();
                DataOutputStream outStream = new DataOutputStream(p.getOutputStream());
                // the host is single-quoted so the shell treats it as one plain argument
                outStream.writeBytes("ping -c 3 '" + String.valueOf(pingUrl).replace("'", "'\\''") + "'\n");
                outStream.flush();
                // "exit" ends the shell after ping finishes, which lets readLine reach end of
                // stream and the loop stop.
                outStream.writeBytes("exit\n");
                outStream.flush();

                BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String line = null;
                StringBuffer total = new StringBuffer();
                while((line = br.readLine()) != null) {
                    total.append(line+"\n");
                    System.out.println(line);
                    MsgLoger.d(TAG, line);
                }
                pingFinish(total.toString());
                mPOut.close();
                mPIn.close();
                p.destroy();
                p = null;
                // p is already null at this point, so stop() only cancels the task.
                stop();

            } catch (IOException e) {
                // On an I/O failure the entries are filled with "unknown" and an empty ping, so
                // gathering still completes.
                isPingFinish = true;
                Map map = new HashMap();
                map.put("dns", "unknown");
                map.put("host", pingUrl);
                properties.put("dns",map);
                properties.put("ping","");
                gatherTrackInfoFinish();
            } finally {
                // Destroys the process when an exception skipped the cleanup in the try block.
                if (p != null) {
                    p.destroy();
                    p = null;
                }
            }
            return null;
        }
    }


    /**
     * Splits the ping output into failure, first success and repeated success. A null result or
     * one starting with the unknown-host message stores it under ping as text; a null result
     * becomes "null".
     */
    private void pingFinish(String pingResult) {
        MsgLoger.d(TAG, "pingresult:" + pingResult);
        if(pingResult == null ||pingResult.startsWith("ping: unknown host")){
            isPingFinish = true;
            Map map = new HashMap();
            map.put("dns", "unknown");
            map.put("host", pingUrl);
            properties.put("dns",map);
            MsgLoger.w(TAG, "finish:" + JsonUtil.objetcToJson(pingList));
            properties.put("ping","" + pingResult);
            gatherTrackInfoFinish();
        }else{
            pingList.add(pingResult);
            MsgLoger.d(TAG, pingResult);
            int begin = pingResult.indexOf("(");
            int end = pingResult.indexOf(")");
            // A second output arriving while isPingFinish is already true is only appended to
            // pingList and does not trigger the completion check.
            if(!isPingFinish){
                isPingFinish = true;
                pingList.clear();
                pingList.add(pingResult);
                Map map = new HashMap();
                if(end > 0){
                    map.put("dns", pingResult.substring(begin + 1, end));
                }else{
                    map.put("dns", "");
                }
                map.put("host", pingUrl);
                properties.put("dns",map);
                MsgLoger.w(TAG, "ping finish:" + JsonUtil.objetcToJson(pingList));
                properties.put("ping",pingList);
                gatherTrackInfoFinish();
            }
        }
    }

    /**
     * Times a JSON POST from the call until either callback. Success stores status as the Integer
     * 200, while failure stores the String "-1", so readers of "download" must accept both types.
     */
    public void jsonPost(final String loadUrl, final String params){
        final long startTime = System.currentTimeMillis();

        final Map load = new HashMap();
        HttpRequest.getInstances().postJsonRequest(loadUrl, params, new HttpListener() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "onResponse " + response);
                load.put("url", loadUrl);
                load.put("status", HttpURLConnection.HTTP_OK);
                // timeDiff is the elapsed time in milliseconds, as a string.
                load.put("timeDiff", "" + (System.currentTimeMillis() - startTime));
                MsgLoger.d(TAG, "load image finish");
                properties.put("download", load);
                gatherTrackInfoFinish();
            }

            @Override
            public void onErrorResponse(String error) {
                Log.d(TAG, "onErrorResponse "+ error);
                load.put("url", loadUrl);
                load.put("status", "-1");
                load.put("timeDiff", "" + (System.currentTimeMillis() - startTime));
                MsgLoger.d(TAG, "load image finish");
                properties.put("download", load);
                gatherTrackInfoFinish();
            }
        });
    }

    public void loadImage(final String loadUrl){

        // The check ignores case, so "A.PNG" qualifies. Any other URL, or an empty one, goes to
        // the else branch.
        if(!TextUtils.isEmpty(loadUrl) && (loadUrl.toLowerCase().endsWith(".png") || loadUrl.toLowerCase().endsWith(".jpg")|| loadUrl.toLowerCase().endsWith("jpeg"))){
            ThreadManager.getThreadPollProxy().execute(new Runnable() {
                @Override
                public void run() {
                    final Map load = new HashMap();
                    final long startTime = System.currentTimeMillis();
                    HttpURLConnection conn = null;
                    try{
                        conn = (HttpURLConnection) new URL(loadUrl).openConnection();
                        // getResponseCode sends the request and waits for the status line; the
                        // body is never read, so timeDiff covers only the time to the status.
                        int status = conn.getResponseCode();

                        load.put("url", loadUrl);
                        load.put("status", ""+status);
                        load.put("timeDiff", ""+(System.currentTimeMillis() - startTime));
                        MsgLoger.d(TAG, "load image finish");
                        properties.put("download", load);
                        gatherTrackInfoFinish();
                    }catch(Exception e){
                        MsgLoger.w(TAG, e);
                        e.printStackTrace();

                        load.put("url", loadUrl);
                        load.put("status", "-1");
                        load.put("timeDiff", "" + (System.currentTimeMillis() - startTime));
                        Log.d(TAG, (String) load.get("timeDiff"));

                        MsgLoger.d(TAG, "load image finish");
                        properties.put("download", load);
                        gatherTrackInfoFinish();
                    }finally{
                        if(conn != null) {
                            conn.disconnect();
                        }
                    }
                }
            });
        }else{
            // This branch runs on the calling thread and does not call gatherTrackInfoFinish. The
            // entry is in place before the ping branch starts, so a later producer's check counts
            // it.
            final Map load = new HashMap();
            load.put("url", "" + loadUrl);
            load.put("status", "-1");
            load.put("timeDiff", "0");
            Log.d(TAG, (String) load.get("timeDiff"));
            MsgLoger.d(TAG, "load image finish");
            properties.put("download", load);
        }
    }

    /**
     * Fetches the public address as text, with lines joined without separators. Only a 200
     * response stores the address; other codes and an exception store an empty string.
     */
    public void getNetIp() {
        ThreadManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                InputStream in = null;
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(ipUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        in = conn.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
                        StringBuilder builder = new StringBuilder();
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            builder.append(line);
                        }
                        MsgLoger.d(TAG,"net ip finish");
                        properties.put("ip", builder.toString());
                        gatherTrackInfoFinish();
                    } else {
                        // An empty string still counts as a finished "ip" entry in isTrackInfoEnd,
                        // so a failed lookup does not block the listener.
                        properties.put("ip", "");
                        gatherTrackInfoFinish();
                    }

                } catch (Exception e) {
                    MsgLoger.w(TAG, e.getMessage());
                    e.printStackTrace();
                    MsgLoger.d(TAG, "net ip finish");
                    properties.put("ip", "");
                    gatherTrackInfoFinish();
                } finally {
                    // Runs after both the success path and the error path, so the stream and the
                    // connection are released either way.
                    try {
                        if (in != null) {
                            in.close();
                        }
                        if (conn != null) {
                            conn.disconnect();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }


    /**
     * Returns the first non-loopback IPv4 address in the order the interfaces and addresses are
     * listed. It returns "" if there is none or if listing the interfaces throws SocketException.
     */
    public String getLocalIpAddress() {
        String localName = "";
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            localName = inetAddress.getHostAddress();

                            return localName;
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return localName;
    }
}
