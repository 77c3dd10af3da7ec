/*
 * Two no-argument callbacks for a collection load: loadEmpty and loadBookById.
 */
package com.calnolia.read.collection.inter;

public interface LoadCollectionListener {
    void loadEmpty();
    void loadBookById();
}
