// Stands in for the Youzan shop SDK's sign-in event: the shop page asks the app for its user.
package com.youzan.androidsdk.event;

import android.content.Context;

public abstract class AbsAuthEvent {
    public abstract void call(Context context, boolean needLogin);
}
