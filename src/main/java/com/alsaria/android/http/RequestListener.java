package com.alsaria.android.http;

/**
 * Http Request Listener.
 */
public interface RequestListener {

}
