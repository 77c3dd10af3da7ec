package com.calnolia.app.ui.view;

/**
 * Declares no methods, so implementing it adds no obligations.
 */
public interface MyLocalView {
}
