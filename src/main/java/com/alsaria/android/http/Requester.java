package com.alsaria.android.http;

/**
 * Associate an id with the request. This is useful that it can be used to cancel request.
 */
public interface Requester {
    /**
     * Forms the low 32 bits of every request id, which is how cancelRequests finds the requests.
     */
    int id();
}
