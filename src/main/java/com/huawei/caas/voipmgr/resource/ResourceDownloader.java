/*
 * Downloads named resource files over HTTPS into the app's files directory, one background thread
 * per file, with a shared callback registry so that concurrent requests for the same name join one
 * transfer. downloadFile validates arguments, registers the callback under LOCK, and starts a
 * DownloadThread only for a name not already in the registry. The thread writes to a temporary
 * file, renames it once complete, and retries a limited number of times on status or I/O errors.
 * Progress, success and failure fan out to every callback registered for the name, and success and
 * failure also remove the name so a later request starts afresh.
 */
package com.huawei.caas.voipmgr.resource;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.security.CaasSSLSocketFactory;
import com.huawei.caas.common.utils.HwLogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;

public class ResourceDownloader {
    /**
     * Error codes passed to IDownloadCallback.onFail; ERR_TIMES_OUT is used when the retry limit
     * is reached, not for a socket timeout.
     */
    public static final int ERR_INNER_ERROR = -1;

    public static final int ERR_INVALID_URL = 1;

    public static final int ERR_INVALID_METHOD = 2;

    public static final int ERR_INVALID_FILE_NAME = 3;

    public static final int ERR_TIMES_OUT = 4;

    public static final int ERR_DOWNLOAD_EXCEPTION = 5;

    /**
     * Counts attempts, not extra tries: retryTimes values 0, 1 and 2 each make a request, and the
     * call that finds retryTimes at 3 fails with ERR_TIMES_OUT.
     */
    private static final int MAX_RETRY_TIMES = 3;

    private static final int DOWNLOAD_BUFFER_OFFSET_ZERO = 0;

    private static final int DOWNLOAD_BUFFER_SIZE = 1024;

    private static final int RESPONSE_OK = 200;

    /**
     * Milliseconds slept before every attempt after the first; the connect and read timeouts below
     * are also in milliseconds.
     */
    private static final int DOWNLOAD_ERROR_RETRY_TIME = 5000;

    private static final int CONNECTION_TIME_OUT = 5000;

    private static final String TEMP_FILE_SURFIX = ".temp";

    private static final String TAG = ResourceDownloader.class.getSimpleName();

    /**
     * Guards both singleton creation and every read or change of mFileCallbacks, so registering a
     * callback and removing a finished name cannot interleave.
     */
    private static final Object LOCK = new Object();

    /**
     * Key is the requested file name, and its presence means a download thread for that name is
     * running. The value may be an empty set when the request came without a callback, which still
     * stops a second thread from starting.
     */
    private volatile Map<String, Set<IDownloadCallback>> mFileCallbacks =
        new ConcurrentHashMap<>();

    private Context mContext;

    private static volatile ResourceDownloader resourceDownloader = null;

    private ResourceDownloader() {
        // The context is read once here, so if the engine has none yet, every download thread of
        // this instance later fails with ERR_INNER_ERROR.
        mContext = HwCaasEngine.getContext();
    }

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static ResourceDownloader getInstance() {
        if (resourceDownloader == null) {
            synchronized (LOCK) {
                if (resourceDownloader == null) {
                    resourceDownloader = new ResourceDownloader();
                }
            }
        }
        return resourceDownloader;
    }

    @Deprecated
    public void downloadOriginalResFile(String resUrl, String method, String originalResFileName) {
        downloadFile(resUrl, method, originalResFileName, null);
    }

    public void downloadFile(String resUrl, String method,
        String fileName, IDownloadCallback callback) {
        HwLogUtil.i(TAG, "downloadFile: " + fileName);
        // Invalid arguments are reported synchronously on the caller's thread through the given
        // callback, and nothing is registered.
        if (!checkParams(resUrl, method, fileName, callback)) {
            return;
        }

        synchronized (LOCK) {
            // A second request for a name already downloading adds its callback to the running
            // transfer instead of starting another thread; since the set is a HashSet, adding the
            // same callback object twice still yields one notification.
            if (mFileCallbacks.containsKey(fileName)) {
                HwLogUtil.i(TAG, fileName + "is downloading.");
                if (callback != null) {
                    mFileCallbacks.get(fileName).add(callback);
                }
                return;
            } else {
                Set<IDownloadCallback> downloadCallbacks = new HashSet<>();
                if (callback != null) {
                    downloadCallbacks.add(callback);
                }
                mFileCallbacks.put(fileName, downloadCallbacks);
            }
        }

        // The thread is started outside the lock; the registry entry made above is what stops a
        // duplicate start.
        DownloadThread downloadThread = new DownloadThread(resUrl, method, fileName);
        downloadThread.start();
    }

    private boolean checkParams(final String resUrl, final String method, final String fileName,
        final IDownloadCallback callback) {
        if (TextUtils.isEmpty(resUrl)) {
            HwLogUtil.e(TAG, "downloadFile fail, resUrl is empty!");
            if (callback != null) {
                callback.onFail(ERR_INVALID_URL, "downloadFile fail, resUrl is empty!");
            }
            return false;
        }
        if (TextUtils.isEmpty(method)) {
            HwLogUtil.e(TAG, "downloadFile fail, method is empty!");
            if (callback != null) {
                callback.onFail(ERR_INVALID_METHOD, "downloadFile fail, method is empty!");
            }
            return false;
        }
        if (TextUtils.isEmpty(fileName)) {
            if (callback != null) {
                callback.onFail(ERR_INVALID_FILE_NAME, "downloadFile fail, fileName is empty!");
            }
            HwLogUtil.e(TAG, "downloadFile fail, fileName is empty!");
            return false;
        }
        return true;
    }

    private void onProgressChanged(String fileName, int percent) {
        synchronized (LOCK) {
            Set<IDownloadCallback> downloadCallbacks = mFileCallbacks.get(fileName);
            if (downloadCallbacks == null || downloadCallbacks.isEmpty()) {
                return;
            }
            // Callbacks run on the download thread while LOCK is held, so a slow callback delays
            // registration of other requests.
            for (IDownloadCallback downloadCallback : downloadCallbacks) {
                downloadCallback.onProgressChanged(percent);
            }
        }
    }

    private void onSuccess(String fileName) {
        HwLogUtil.i(TAG, String.format(Locale.ROOT, "download file %s finish", fileName));
        synchronized (LOCK) {
            Set<IDownloadCallback> downloadCallbacks = mFileCallbacks.get(fileName);
            // Removing the entry before notifying means a callback that asks for the same file
            // again starts a fresh download, since the lock is reentrant for this thread.
            mFileCallbacks.remove(fileName);
            if (downloadCallbacks == null || downloadCallbacks.isEmpty()) {
                HwLogUtil.w(TAG, "no callbacks");
                return;
            }
            for (IDownloadCallback downloadCallback : downloadCallbacks) {
                downloadCallback.onSuccess();
            }
        }
    }

    private void onFail(String fileName, int errCode, String errReason) {
        HwLogUtil.e(TAG, String.format(Locale.ROOT, "download file %s fail, errCode: %s, %s",
            fileName, errCode, errReason));
        synchronized (LOCK) {
            Set<IDownloadCallback> downloadCallbacks = mFileCallbacks.get(fileName);
            mFileCallbacks.remove(fileName);
            if (downloadCallbacks == null || downloadCallbacks.isEmpty()) {
                HwLogUtil.w(TAG, "no callbacks");
                return;
            }
            for (IDownloadCallback downloadCallback : downloadCallbacks) {
                downloadCallback.onFail(errCode, errReason);
            }
        }
    }

    private class DownloadThread extends Thread {
        private final String tag = TAG + "-" + DownloadThread.class.getSimpleName();

        private final int errorIndex = -1;

        private String resUrl;

        private String method;

        private String originalResFileName;

        /**
         * Number of failed attempts so far; raised only by processDownloadFailed.
         */
        private int retryTimes;

        DownloadThread(String resUrl, String method, String fileName) {
            this.resUrl = resUrl;
            this.method = method;
            this.originalResFileName = fileName;
            this.retryTimes = 0;
        }

        @Override
        public void run() {
            if (mContext == null) {
                HwLogUtil.e(tag, "mContext is null.");
                onFail(originalResFileName, ERR_INNER_ERROR, "context is null");
                return;
            }
            downloadFile();
        }

        private void downloadFile() {
            HwLogUtil.i(TAG, "downloadFile retryTimes " + retryTimes);

            // Checked at the start of every attempt, retries included, so a file that already
            // exists ends the request as a success without a network call.
            File originalResourceFile =
                ResourceFileUtil.getOriginalResourceFile(mContext, originalResFileName);
            if (originalResourceFile != null && originalResourceFile.exists()) {
                HwLogUtil.w(TAG, "file has exist.");
                onSuccess(originalResFileName);
                return;
            }

            if (retryTimes >= MAX_RETRY_TIMES) {
                onFail(originalResFileName, ERR_TIMES_OUT, "reach max retry times!");
                return;
            }

            // An interrupt during the back-off is only logged and the attempt goes ahead at once.
            if (retryTimes > 0) {
                try {
                    Thread.sleep(DOWNLOAD_ERROR_RETRY_TIME);
                } catch (InterruptedException e) {
                    HwLogUtil.e(TAG, "downloadFile retryTimes InterruptedException ");
                }
            }

            int length;
            HttpsURLConnection urlConnection = null;
            File tempFile = null;

            try {
                urlConnection = createConnection();
                // getContentLength returns -1 when the server sends no length, so such replies are
                // treated like a bad status and retried.
                length = urlConnection.getContentLength();
                if (urlConnection.getResponseCode() != RESPONSE_OK || length <= 0) {
                    processDownloadFailed("getResponseCode fail, ponseCode == "
                        + urlConnection.getResponseCode(), null);
                    return;
                }

                tempFile = ResourceFileUtil.getOriginalResourceFile(mContext,
                    originalResFileName + TEMP_FILE_SURFIX);

                // The final file must still be absent, so its appearance since the check above
                // gives ERR_INNER_ERROR rather than success, while a leftover temp file from an
                // earlier attempt is deleted; these failures end the request without retry.
                if (!fileCheck(originalResourceFile, false) || !fileCheck(tempFile, true)) {
                    onFail(originalResFileName, ERR_INNER_ERROR, "internal error.");
                    return;
                }

                startDownLoad(urlConnection, tempFile, length, originalResourceFile);
            } catch (FileNotFoundException | MalformedURLException e) {
                // Retries recurse from inside the catch, so tempFile may still be null if the
                // error came before it was resolved, and this attempt's connection is disconnected
                // only after the retry chain returns.
                processDownloadFailed(e.getClass().getSimpleName(), tempFile);
            } catch (IOException e) {
                processDownloadFailed("IOException", tempFile);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }

        private void startDownLoad(HttpsURLConnection urlConnection, File tempFile, int length,
            File originalResourceFile) throws IOException {
            // progress is reported about every twentieth of the content length
            int count = length / 20;
            // Threshold index: a read that pushes total past count * progress raises it by one and
            // reports total * 100 / length. With length 10000, count is 500; a first read of 1024
            // bytes gives total 1024 > 500, reporting 10 and moving progress to 2, so with large
            // reads the reported marks can trail the 5% steps. With a length below 20, count is 0
            // and every read reports.
            int progress = 1;
            try (InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                FileOutputStream fileOutputStream = new FileOutputStream(tempFile)) {
                byte[] data = new byte[DOWNLOAD_BUFFER_SIZE];

                int total = 0;
                int readNum = in.read(data);
                while (readNum != -1) {
                    fileOutputStream.write(data, DOWNLOAD_BUFFER_OFFSET_ZERO, readNum);
                    total += readNum;
                    if (total > (count * progress)) {
                        progress++;
                        onProgressChanged(originalResFileName, total * 100 / length);
                    }
                    readNum = in.read(data);
                }
                // Success needs the byte count to equal Content-Length and the rename to succeed;
                // otherwise the request ends with ERR_DOWNLOAD_EXCEPTION without retrying, and the
                // temp file stays until a later attempt's fileCheck deletes it.
                if (total == length && tempFile.renameTo(originalResourceFile)) {
                    onSuccess(originalResFileName);
                } else {
                    onFail(originalResFileName, ERR_DOWNLOAD_EXCEPTION, "download exception.");
                }
            }
        }

        private HttpsURLConnection createConnection() throws IOException {
            URL url = new URL(resUrl);
            HttpsURLConnection urlConnection = (HttpsURLConnection)url.openConnection();
            // Wraps the connection's existing socket factory in CaasSSLSocketFactory rather than
            // replacing it.
            urlConnection.setSSLSocketFactory(
                new CaasSSLSocketFactory(urlConnection.getSSLSocketFactory()));
            // Both the connect phase and each read have a timeout.
            urlConnection.setConnectTimeout(CONNECTION_TIME_OUT);
            urlConnection.setReadTimeout(CONNECTION_TIME_OUT);
            // An unsupported method name makes setRequestMethod throw ProtocolException, an
            // IOException, so it is caught and retried like a network error.
            urlConnection.setRequestMethod(method);
            urlConnection.setDoInput(true);
            return urlConnection;
        }

        /**
         * Deletes any partial temp file, counts the failure and runs the next attempt on the same
         * thread; recursion depth is bounded by MAX_RETRY_TIMES.
         */
        private void processDownloadFailed(final String reason, final File tempFile) {
            HwLogUtil.e(tag, "download failed, " + reason);
            if (tempFile != null) {
                tempFile.delete();
            }
            retryTimes++;
            downloadFile();
        }

        /**
         * deleteIfExists false requires the file to be absent; deleteIfExists true deletes any
         * existing file first. Both then require the parent directory to exist or be creatable.
         */
        private boolean fileCheck(File file, boolean deleteIfExists) {
            if (file == null) {
                HwLogUtil.e(tag, "file is null.");
                return false;
            }
            if (file.exists()) {
                if (!deleteIfExists) {
                    HwLogUtil.i(tag, "file already exist.");
                    return false;
                } else {
                    file.delete();
                }
            }
            if (file.getParentFile() == null) {
                HwLogUtil.e(tag, "getParentFile() is null.");
                return false;
            }

            if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
                HwLogUtil.e(tag, "mkdirs failed.");
                return false;
            }
            return true;
        }
    }
}
