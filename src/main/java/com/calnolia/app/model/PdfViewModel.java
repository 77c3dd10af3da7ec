/*
 * Empty implementation of IPdfViewModel that declares no members of its own.
 */
package com.calnolia.app.model;

import com.calnolia.app.model.imodel.IPdfViewModel;

public class PdfViewModel implements IPdfViewModel {
}
