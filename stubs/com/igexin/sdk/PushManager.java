// Stand-in for the GeTui push SDK's PushManager: hands out a client id kept on the device, sends it and pushed messages to the app's GTIntentService, starts its PushService and records message feedback.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private String clientId;
    private IUserLoggerInterface logger;
    private final List<String> feedback = new ArrayList<>();
    private final List<String> delivered = new ArrayList<>();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (clientId == null) {
            SharedPreferences prefs = app.getSharedPreferences("getui_standin", Context.MODE_PRIVATE);
            clientId = prefs.getString("clientid", null);
            if (clientId == null) {
                // The id is made here on the device and kept in preferences, whereas the GeTui SDK
                // receives its client id from the push server after it connects.
                clientId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("clientid", clientId).apply();
            }
        }
        log("initialize, clientid = " + clientId);
        for (Class<?> service : declaredServices(app, PushService.class)) {
            app.startService(new Intent(app, service));
        }
        // The pid, client id and online callbacks all go out at once during initialize, whereas
        // the SDK sends them only once its connection is up.
        sendToIntentService(app, new Intent().putExtra(GTIntentService.EXTRA_KIND, GTIntentService.KIND_PID)
                .putExtra("pid", Process.myPid()));
        sendToIntentService(app, new Intent().putExtra(GTIntentService.EXTRA_KIND, GTIntentService.KIND_CLIENT_ID));
        sendToIntentService(app, new Intent().putExtra(GTIntentService.EXTRA_KIND, GTIntentService.KIND_ONLINE)
                .putExtra("online", true));
    }

    public void setDebugLogger(Context context, IUserLoggerInterface logger) {
        this.logger = logger;
    }

    /** The client id, or null before initialize. */
    public synchronized String getClientid(Context context) {
        return clientId;
    }

    /** Feedback is taken for a delivered message with a custom action id from 90001 to 90999. */
    public synchronized boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        if (clientId == null || actionId < 90001 || actionId > 90999 || !delivered.contains(taskId + ":" + messageId)) {
            return false;
        }
        feedback.add(taskId + ":" + messageId + ":" + actionId);
        log("feedback " + taskId + ":" + messageId + ":" + actionId);
        return true;
    }

    /** The feedback taken so far, each "taskId:messageId:actionId". */
    public synchronized List<String> getFeedback() {
        return new ArrayList<>(feedback);
    }

    /** Delivers a pass-through message, as the push server would, to the app's GTIntentService; returns its message id. */
    public synchronized String pushTransmitMessage(Context context, String taskId, byte[] payload) {
        if (clientId == null) return null;
        String messageId = UUID.randomUUID().toString().replace("-", "");
        delivered.add(taskId + ":" + messageId);
        sendToIntentService(context, new Intent().putExtra(GTIntentService.EXTRA_KIND, GTIntentService.KIND_TRANSMIT)
                .putExtra("taskid", taskId).putExtra("messageid", messageId).putExtra("payload", payload));
        return messageId;
    }

    private void sendToIntentService(Context context, Intent intent) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        intent.putExtra("clientid", clientId).putExtra("pkg", app.getPackageName()).putExtra("appid", app.getPackageName());
        for (Class<?> service : declaredServices(app, GTIntentService.class)) {
            app.startService(new Intent(intent).setClass(app, service));
        }
    }

    private static List<Class<?>> declaredServices(Context context, Class<?> type) {
        List<Class<?>> found = new ArrayList<>();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services == null) return found;
            for (ServiceInfo service : info.services) {
                try {
                    Class<?> cls = Class.forName(service.name);
                    if (type.isAssignableFrom(cls)) found.add(cls);
                } catch (ClassNotFoundException ignored) {
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return found;
    }

    private void log(String line) {
        if (logger != null) logger.log(line);
    }
}
