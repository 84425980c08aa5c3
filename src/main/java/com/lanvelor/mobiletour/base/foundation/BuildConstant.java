/*
 * Names the two selectable web environments by number, with the base URL of each and the default
 * URL.
 */
package com.lanvelor.mobiletour.base.foundation;

/**
 * Web environments a debug build can switch the CMS page between (KcWebFragment).
 */
public class BuildConstant {
    /** Bundle key and LiveDataBus channel of the chosen environment. */
    public static final String RUNNING_ENV = "running_env";
    /**
     * These numbers are the values carried under RUNNING_ENV.
     */
    public static final int FIRST_ENV = 1;
    public static final int SECOND_ENV = 2;
    public static final String FIRST_ENV_URL = "https://h5.portal.example/test1/";
    public static final String SECOND_ENV_URL = "https://h5.portal.example/test2/";
    public static final String DEFAULT_ENV_URL = "https://h5.portal.example/";
}
