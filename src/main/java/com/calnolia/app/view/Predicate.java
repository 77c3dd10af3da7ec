/*
 * Generic test that returns whether a value of type T passes.
 */
package com.calnolia.app.view;

public interface Predicate<T> {
	boolean apply(T type);
}
