// Stand-in for the GeTui push SDK's GTIntentService: turns the intents PushManager sends into the service's callbacks.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {
    static final String EXTRA_KIND = "gt_kind";
    static final String KIND_PID = "pid";
    static final String KIND_CLIENT_ID = "clientid";
    static final String KIND_ONLINE = "online";
    static final String KIND_TRANSMIT = "transmit";
    static final String KIND_NOTIFICATION_ARRIVED = "notification_arrived";
    static final String KIND_NOTIFICATION_CLICKED = "notification_clicked";

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage message);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage message);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage message);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage message);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getStringExtra(EXTRA_KIND) != null) {
            String clientId = intent.getStringExtra("clientid");
            // No kind leads to onReceiveCommandResult, so this stub never calls it, while the
            // GeTui SDK does for command results such as binding an alias.
            switch (intent.getStringExtra(EXTRA_KIND)) {
                case KIND_PID:
                    onReceiveServicePid(this, intent.getIntExtra("pid", 0));
                    break;
                case KIND_CLIENT_ID:
                    onReceiveClientId(this, clientId);
                    break;
                case KIND_ONLINE:
                    onReceiveOnlineState(this, intent.getBooleanExtra("online", false));
                    break;
                case KIND_TRANSMIT:
                    onReceiveMessageData(this, new GTTransmitMessage(intent.getStringExtra("appid"),
                            intent.getStringExtra("taskid"), intent.getStringExtra("messageid"),
                            intent.getStringExtra("pkg"), clientId, intent.getByteArrayExtra("payload")));
                    break;
                case KIND_NOTIFICATION_ARRIVED:
                case KIND_NOTIFICATION_CLICKED:
                    GTNotificationMessage message = new GTNotificationMessage(intent.getStringExtra("appid"),
                            intent.getStringExtra("taskid"), intent.getStringExtra("messageid"),
                            intent.getStringExtra("pkg"), clientId, intent.getStringExtra("title"),
                            intent.getStringExtra("content"));
                    if (KIND_NOTIFICATION_ARRIVED.equals(intent.getStringExtra(EXTRA_KIND))) {
                        onNotificationMessageArrived(this, message);
                    } else {
                        onNotificationMessageClicked(this, message);
                    }
                    break;
                default:
                    break;
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
