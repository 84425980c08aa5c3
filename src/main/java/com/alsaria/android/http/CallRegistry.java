/*
 * Keeps a process-wide map from request id to the wrapper of its okhttp call. HttpClient adds each
 * call here before enqueueing it, so that cancelRequests can find it later. The map is a static
 * ConcurrentHashMap, so calls from every HttpClient instance share it and any thread may add or
 * remove entries.
 */
package com.alsaria.android.http;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CallRegistry {

    private static final Map<Long, OkCallWrapper> CALLS = new ConcurrentHashMap<>();

    public static void putCall(Long requestId, OkCallWrapper okCallWrapper) {
        CALLS.put(requestId, okCallWrapper);
        HttpLog.info("putCall id:" + requestId + " ID_TO_CALL size:" + CALLS.size());
    }

    public static OkCallWrapper removeCall(long requestId) {
        return CALLS.remove(requestId);
    }

    /**
     * Removes and returns every entry whose id has the requester's id in its low 32 bits, as
     * RequestIds.nextId packs it. For example, id 0x0000000500000007 matches a requester whose
     * id() is 7. A null requester gives null rather than an empty list.
     */
    public static List<Pair<Long, OkCallWrapper>> removeCallsFor(Requester requester) {

        if (requester == null) {
            return null;
        }

        List<Pair<Long, OkCallWrapper>> result = new ArrayList<>();

        // remove calls
        Iterator<Map.Entry<Long, OkCallWrapper>> iterator = CALLS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, OkCallWrapper> entry = iterator.next();
            long requestId = entry.getKey();

            int lowIdInRequestId = RequestIds.toIntId(requestId);
            int requesterId = requester.id();
            if (lowIdInRequestId == requesterId) {
                iterator.remove();
                result.add(new Pair<>(entry.getKey(), entry.getValue()));
            }
        }

        return result;
    }

}
