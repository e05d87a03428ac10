package com.welvolia.inhouseads2;

/**
 * Receives the result of a request or a download, on the main thread.
 */
public interface AmaResponse
{
    /**
     * The type of obj depends on the request, and the receiver casts it.
     */
    void onSuccess(Object obj);
}
