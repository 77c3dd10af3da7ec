/*
 * Implements IPrizeUploadModel with only a log tag constant and no methods.
 */
package com.calnolia.app.model;

import com.calnolia.app.model.imodel.IPrizeUploadModel;

public class PrizeUploadModel implements IPrizeUploadModel {
    private static final String TAG = "PrizeUploadModel";
}
