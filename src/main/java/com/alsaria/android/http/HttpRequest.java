/*
 * Holds the address, headers, parameters and callback of one HTTP call and turns them into an
 * OkHttp Request on demand. Instances come from the nested Builder, which gathers the address,
 * callback and headers. buildRequest picks the GET or POST path and attaches the caller's request
 * id as the OkHttp tag. It then records the chosen method and the body's media type and length in
 * fields for later reads. For a POST, the kinds of parameters present decide between an empty, a
 * multipart or a url-encoded form body.
 */
package com.alsaria.android.http;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpRequest {
	private static final String TAG = "HttpRequest";

	protected String url;
	protected Headers headers;
	protected HttpRequestParams params;
	protected Requester callback;

	/**
	 * Media type of the last built body, set by buildRequest; it is left unchanged when the body
	 * carries no media type.
	 */
	protected String contentType;// 请求类型

	/**
	 * Byte length of the last built body, or -1 when there is no body or its length cannot be
	 * read.
	 */
	protected long contentLength;// 请求内容的长度

	public enum METHOD {
		POST, GET
	};

	protected METHOD method;

	protected HttpRequest() {
	}

	protected HttpRequest(Builder builder) {
		this.url = builder.url;
		this.params = builder.params;
		this.callback = builder.callback;
		// Headers are built and fixed here, so headers added to the Builder afterwards do not
		// reach this request.
		headers = builder.headersBuilder.build();
	}

	/** get url */
	public String getUrl() {
		return url;
	}

	public Requester getCallback() {
		return callback;
	}

	public HttpRequestParams getParams() {
		return params;
	}

	/**
	 * 根据参数返回请求的request
	 */
	Request buildRequest(METHOD method, long requestId) {
		// The method is stored before a builder is chosen, and any value other than POST takes the
		// GET path.
		this.method = method;
		Request request;
		switch (this.method) {
		case POST:
			request = buildPostRequest(requestId);
			break;
		case GET:
			request = buildGetRequest(requestId);
			break;
		default:
			request = buildGetRequest(requestId);
			break;
		}
		// An empty POST body has no media type, so contentType keeps whatever an earlier call
		// stored, while contentLength becomes 0.
		if (null != request.body()) {
			if (null != request.body().contentType()) {
				this.contentType = request.body().contentType().toString();
			}
			try {
				this.contentLength = request.body().contentLength();
			} catch (IOException e) {
				this.contentLength = -1;
			}
		} else {
			this.contentType = null;
			this.contentLength = -1;
		}
		HttpLog.info(TAG, "port:" + request.url().port());
		return request;
	}

	/**
	 * 根据参数返回GET请求的request
	 */
	Request buildGetRequest(long requestId) {
		// HttpClient.appendParams supplies the address with the parameters; a GET carries no body,
		// so the else branch below sets the length to -1.
		String urlandparams = HttpClient.appendParams(url, params);
		return new Request.Builder().url(urlandparams).headers(headers).get()
				.tag(Long.valueOf(requestId)).build();
	}

	/**
	 * 根据参数返回post请求的request
	 */

	public Request buildPostRequest(long requestId) {
		Request request;
		// params must be non-null on this path, and its parts decide which of the three body kinds
		// is built.
		List<PartWrapper> partwrappers = Collections.unmodifiableList(params
				.getParts());
		// With no parameters, an empty body with no media type is posted, giving a content length
		// of 0.
		if (partwrappers.isEmpty()) {
			request = new Request.Builder().url(url)
					.headers(headers)
					.post(RequestBody.create(null, new byte[0]))
					.tag(Long.valueOf(requestId)).build();
		} else if (params.hasFileParts()) {
			// Any FILE or STREAM part turns the whole body into multipart/form-data; string parts
			// without a prebuilt part are turned into form-data parts here.
			MultipartBody.Builder builder = new MultipartBody.Builder();
			for (PartWrapper partwrapper : partwrappers) {
				MultipartBody.Part part = partwrapper.part;
				if (partwrapper.type == PartWrapper.PART_TYPE.STRING
						&& part == null) {
					part = MultipartBody.Part.createFormData(partwrapper.name, partwrapper.value);
				}
				builder.addPart(part);
			}
			MultipartBody requestbody = builder.setType(MultipartBody.FORM).build();
			request = new Request.Builder().url(url).headers(headers)
					.post(requestbody).tag(Long.valueOf(requestId)).build();
		} else {
			// With only string parts, FormBody url-encodes each name and value and sends them in
			// list order.
			FormBody.Builder formbuilder = new FormBody.Builder();
			for (PartWrapper partwrapper : partwrappers) {
				formbuilder.add(partwrapper.name, partwrapper.value);
			}
			request = new Request.Builder().url(url)
					.headers(headers).post(formbuilder.build()).tag(Long.valueOf(requestId))
					.build();

		}
		return request;
	}

	public static final class Builder {
		private String url;
		private HttpRequestParams params;
		private Requester callback;
		/**
		 * Headers are gathered with add, so repeating a name keeps every value instead of
		 * replacing the earlier one.
		 */
		private Headers.Builder headersBuilder = new Headers.Builder();

		public Builder setUrl(String url) {
			this.url = url;
			return this;
		}

		public Builder setCallback(Requester callback) {
			this.callback = callback;
			return this;
		}

		public Builder addHeader(String name, String value) {
			this.headersBuilder.add(name, value);
			return this;
		}

		public HttpRequest build() {
			return new HttpRequest(this);
		}
	}
}
