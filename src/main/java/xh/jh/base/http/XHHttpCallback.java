/*
 * success gets the answer text cast to T. error gets the server's code, or -1 after every try
 * failed.
 */
package xh.jh.base.http;

/**
 * The answer of one XHHttpClient request, called on the request's worker thread.
 */
public interface XHHttpCallback<T> {
    void success(T data);

    void error(int code, String message);
}
