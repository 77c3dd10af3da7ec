/*
 * Implements ICollectGroupManage with an empty body, adding no members.
 */
package com.calnolia.app.model;

import com.calnolia.app.model.imodel.ICollectGroupManage;

public class CollectGroupManageImple implements ICollectGroupManage {
}
