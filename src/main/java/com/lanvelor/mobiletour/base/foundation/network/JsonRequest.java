/*
 * Builds OkHttp POST requests whose body is a JSON string carried inside the request params,
 * adding a token header while a user is logged in. When the params hold file parts, the superclass
 * builds the request instead.
 */
package com.lanvelor.mobiletour.base.foundation.network;

import com.lanvelor.mobiletour.base.foundation.utils.comm.UserSession;
import com.alsaria.android.http.HttpRequest;
import com.alsaria.android.http.HttpRequestParams;
import com.alsaria.android.http.PartWrapper;
import com.alsaria.android.http.Requester;

import java.util.Collections;
import java.util.List;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class JsonRequest extends HttpRequest {

    protected JsonRequest(String url, Requester callback, HttpRequestParams params) {
        this.url = url;
        this.callback = callback;
        this.params = params;
        // Headers are computed here and again inside buildPostRequest, so the header actually sent
        // reflects login state at send time.
        this.headers = buildHeaders();
    }

    @Override
    public Request buildPostRequest(long tag) {
        if (params.hasFileParts())
            return super.buildPostRequest(tag);

        // Build body
        List<PartWrapper> parts = Collections.unmodifiableList(params.getParts());
        // The body is the value of the first part named jsonkey1056; if no part has that name, the
        // request posts an empty string with the JSON media type.
        String jsonString = "";
        if (parts != null && parts.size() > 0) {
            for (int i = 0; i < parts.size(); i++) {
                PartWrapper part = parts.get(i);
                if (part.getName() != null && part.getName().equals("jsonkey1056")) {
                    jsonString = part.getValue();
                    break;
                }
            }
        }

        // Build request
        Request request = null;
        Request.Builder builder = new Request.Builder();
        request = builder.url(url)
                .headers(buildHeaders())
                .post(RequestBody.create(MediaType.parse("application/json"), jsonString))
                .tag(tag)
                .build();

        return request;
    }

    private Headers buildHeaders() {
        // 已登录时在请求头中携带用户 token
        if(UserSession.isLoggedIn(null)){
            // The token header is added only in the logged-in branch; otherwise the header set is
            // empty.
            return new Headers.Builder()
                    .add("token",DeviceInfo.getToken(null))
                    .build();
        }else{
            return new Headers.Builder()
                    .build();
        }

    }

}
