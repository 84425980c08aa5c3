// Stands in for the Youzan shop SDK's basic (WebView) adapter passed to YouzanSDK.init.
package com.youzan.androidsdk.basic;

public class YouzanBasicSDKAdapter {
}
