/*
 * Lets tests act as the WeChat side of the open SDK under Robolectric. install puts a package with
 * WeChat's name, signature and SDK version metadata on the shadow package manager. share and
 * launchMiniProgram each run WXEntryActivity from the intent the app started and capture what the
 * SDK passes on. share returns the activity intent whose extras rebuild a SendMessageToWX.Req, and
 * launchMiniProgram returns the selection arguments of a query to WeChat's content provider.
 * install has to come first for a share to reach WeChat, since without it the entry activity only
 * reports that WeChat is missing.
 */
package com.welrilor.yhb.wxapi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;

/** Test support: WeChat installed on the device, and what the served open SDK hands it. */
public final class WeChatApp {
    /**
     * Package name both installed and matched against the component of each started intent in
     * share.
     */
    private static final String PACKAGE = "com.tencent.mm";
    /** WeChat's signing certificate, the one the SDK checks the installed package against. */
    private static final String CERTIFICATE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302"
            + "383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355"
            + "040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564"
            + "313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f"
            + "706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a17"
            + "0d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f"
            + "6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f"
            + "6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e742047"
            + "75616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e06035504"
            + "03130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb13"
            + "23670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859"
            + "e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c37355"
            + "0ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c"
            + "8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad"
            + "341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93e"
            + "ce5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /** Installs WeChat signed with the certificate the SDK checks, at the SDK's own API level. */
    public static void install() {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.signatures = new Signature[]{new Signature(CERTIFICATE)};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        // The version is read from the application's metadata, so applicationInfo needs its own
        // package name and a Bundle set before installing.
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Runs WXEntryActivity from the intent the app started; the message the SDK then starts WeChat with. */
    public static SendMessageToWX.Req share(Intent entry) throws InterruptedException {
        Robolectric.buildActivity(WXEntryActivity.class, entry).setup();
        // getNextStartedActivity removes each intent it returns, so intents for other packages are
        // consumed and skipped. Only an empty queue costs a 10 ms sleep plus an idle, which caps
        // the wait at about 5 s over 500 rounds.
        for (int i = 0; i < 500; i++) {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started == null) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            } else if (started.getComponent() != null && PACKAGE.equals(started.getComponent().getPackageName())) {
                // Rebuilds the request from the extras the SDK put on the intent it used to start
                // WeChat.
                return new SendMessageToWX.Req(started.getExtras());
            }
        }
        // Reached when no intent for WeChat's package turned up within the 500 rounds.
        throw new AssertionError("nothing was sent to WeChat");
    }

    /** Runs WXEntryActivity from the intent the app started; what the SDK asked WeChat to launch
     *  (appId, userName, path, type, extData), through WeChat's provider. */
    public static String[] launchMiniProgram(Intent entry) {
        // A one-slot array lets the anonymous cursor hand the captured arguments back to this
        // method.
        String[][] asked = {null};
        // Registers the cursor for the provider address; when the SDK queries it, Robolectric
        // passes the query to setQuery, which keeps the selection arguments.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(
                Uri.parse("content://com.tencent.mm.sdk.comm.provider/launchWXMiniprogram"), new BaseCursor() {
                    @Override
                    public void setQuery(Uri uri, String[] projection, String selection, String[] args, String order) {
                        asked[0] = args;
                    }

                    @Override
                    public void close() {
                    }
                });
        // No idle or wait follows, so only a query made while the activity is being set up is
        // captured.
        Robolectric.buildActivity(WXEntryActivity.class, entry).setup();
        // Null when the SDK never queried the provider.
        return asked[0];
    }
}
