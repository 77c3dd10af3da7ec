/*
 * Contract for sending a feedback entry with contact, title and description, returning a String.
 */
package com.calnolia.app.model.imodel;

public interface IFeedbackModel {
    String submit(String contact,String title, String description) throws Exception;
}
