/*
 * Declares no methods; it is an empty interface.
 */
package com.calnolia.app.model.imodel;

public interface ICollectGroupManage {
}
