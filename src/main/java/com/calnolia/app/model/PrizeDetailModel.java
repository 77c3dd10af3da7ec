/*
 * Implements IPrizeDetailModel without declaring any fields or methods.
 */
package com.calnolia.app.model;

import com.calnolia.app.model.imodel.IPrizeDetailModel;

public class PrizeDetailModel implements IPrizeDetailModel {
}
