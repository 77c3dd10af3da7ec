/*
 * Lists four collection operation kinds: delete, add, move and copy.
 */
package com.calnolia.read.collection;

public enum CollectionType {

    DELETE,
    ADD,
    MOVE,
    COPY

}
