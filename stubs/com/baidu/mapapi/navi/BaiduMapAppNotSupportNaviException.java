// Stand-in for the Baidu map SDK's BaiduMapAppNotSupportNaviException: thrown when no Baidu Map app can take a route.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends RuntimeException {
    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
