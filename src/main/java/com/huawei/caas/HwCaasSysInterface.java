/*
 * Moves native USP messages onto Android threads. sendMessage either drives a message
 * synchronously, queues it on a dedicated background looper, or queues it on the main looper. The
 * DriveMsgHandler on the chosen looper then passes it back to UspSys.driveMsg. The class also
 * reports to the native side where the app's native libraries live.
 */
package com.huawei.caas;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysInterface;

import java.io.File;

public class HwCaasSysInterface implements UspSysInterface {
    private static final String LOG_TAG = "HwCaasSysInterface";

    private Handler mainHandler;

    private Handler backgroundHandler;

    private Context context = null;

    public HwCaasSysInterface(Context context) {
        this.context = context;
        this.mainHandler = new DriveMsgHandler(Looper.getMainLooper());
        // Each instance starts its own thread at priority -20, and nothing here quits it. Its
        // looper serves the messages whose what is 100.
        HandlerThread handlerThread = new HandlerThread("HwCaasSysInterface", -20);
        handlerThread.start();
        this.backgroundHandler = new DriveMsgHandler(handlerThread.getLooper());
    }

    @Override
    public int sendMessage(int what, Object object) {
        // UspMessages with this source id skip both queues and run on the calling thread, and the
        // native result is returned directly.
        if (object instanceof UspMessage && ((UspMessage) object).getSrcPid() == 0x0A) {
            return UspSys.driveMsg(what, object);
        }
        Message msg;
        // The method returns 1 when a handler refuses the message, for example because its looper
        // has quit, and 0 once the message is queued or sent.
        if (what == 100) {
            msg = backgroundHandler.obtainMessage(what, object);
            if (!backgroundHandler.sendMessage(msg)) {
                return 1;
            }
        } else {
            msg = mainHandler.obtainMessage(what, object);
            if (object instanceof UspMessage) {
                UspMessage uspMessage = ((UspMessage) object);
                String event = uspMessage.getString(40);
                // The outgoing-call event from source 150 to destination 200 is placed ahead of
                // everything already queued on the main looper.
                if (uspMessage.getSrcPid() == 150 && uspMessage.getDstPid() == 200
                        && "Caas:outgoing_call".equals(event)) {
                    Log.d(LOG_TAG, "sendMessage, call sendMessageAtFrontOfQueue for outgoing.");
                    if (!mainHandler.sendMessageAtFrontOfQueue(msg)) {
                        return 1;
                    }
                    return 0;
                }
            }
            if (!mainHandler.sendMessage(msg)) {
                return 1;
            }
        }

        return 0;
    }

    private static final boolean isValidLibPath(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        return files != null && files.length > 0;
    }

    @Override
    public String getLibPath() {
        if (context == null) {
            Log.e(LOG_TAG, "get path, context is null");
            return null;
        }
        String libPath;
        // SDK_INT above 9 uses nativeLibraryDir; otherwise the path is built from the package
        // name.
        if (Build.VERSION.SDK_INT > 9) {
            libPath = context.getApplicationInfo().nativeLibraryDir;
        } else {
            libPath = "/data/data/" + context.getPackageName() + "/lib";
        }
        printLibPath(libPath);
        // An empty or unlistable directory yields "" rather than null; null comes only from a
        // missing context.
        if (!isValidLibPath(libPath)) {
            Log.d(LOG_TAG, "path is not valid");
            libPath = "";
        }
        return libPath;
    }

    private void printLibPath(String path) {
        // Each character code is raised by one before logging, so "/a" is logged as "0b".
        char[] pathChar = path.toCharArray();
        for (int i = 0; i < pathChar.length; ++i) {
            pathChar[i] = (char) (pathChar[i] + 1);
        }
        String changePath = String.valueOf(pathChar);
        Log.d(LOG_TAG, "get path, version:" + Build.VERSION.SDK_INT + " path:" + changePath);
    }

    @Override
    public String getLibIgnore() {
        return null;
    }

    @Override
    public void loadThirdLibrary() {
    }

    private class DriveMsgHandler extends Handler {
        public DriveMsgHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                Log.e(LOG_TAG, "jniMsgHandler handle message is null");
                return;
            }

            // Runs on the looper the message was queued to, so native handling happens on the main
            // or background thread accordingly.
            UspSys.driveMsg(msg.what, msg.obj);
        }
    }
}
