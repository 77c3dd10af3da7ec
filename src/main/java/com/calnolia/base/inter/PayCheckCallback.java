package com.calnolia.base.inter;

/**
 * The answer of a pay check for one book: whether it is paid for, the book's password, and the
 * link to pay for it.
 */
public interface PayCheckCallback {
    void callback(boolean ischarge, String pwd, String url);
}
