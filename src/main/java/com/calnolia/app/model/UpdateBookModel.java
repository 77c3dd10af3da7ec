/*
 * Empty class with no fields or methods, so it holds no state.
 */
package com.calnolia.app.model;

public class UpdateBookModel {
}
