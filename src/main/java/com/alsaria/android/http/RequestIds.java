package com.alsaria.android.http;

import java.util.concurrent.atomic.AtomicInteger;

public class RequestIds {

    public static final int toIntId(long id) {
        return (int) (id & 0xFFFFFFFF);
    }

    /**
     * With counter value 3 and requester id 7, the id is 0x0000000300000007. A null requester uses
     * Integer.MIN_VALUE as the low half.
     */
    public static final long nextId(AtomicInteger requestCounter, Requester requester) {
        // use requester.id as the low 4bytes, higher 4bytes as a counter, so we can find all of the call of a
        // requester by bitwise the low 4bytes of each id.
        int requesterId = requester == null ? Integer.MIN_VALUE : requester.id();

        long requestCounterId = requestCounter.incrementAndGet();
        long requestId = ((requestCounterId << 32) | (requesterId & 0xFFFFFFFFL));
        return requestId;
    }
}
