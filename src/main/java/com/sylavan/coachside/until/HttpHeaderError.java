/*
 * Volley error that carries only an integer status code, fixed at construction and read back
 * through getStatusCode.
 */
package com.sylavan.coachside.until;

import com.android.volley.VolleyError;

/**
 *  错误(请求头有数据等问题)
 */
public final class HttpHeaderError extends VolleyError {

	private static final long serialVersionUID = 1L;

	private final int statusCode;

    public HttpHeaderError(int statusCode) {
        this.statusCode = statusCode;
    }

    public final int getStatusCode() {
        return statusCode;
    }
}
