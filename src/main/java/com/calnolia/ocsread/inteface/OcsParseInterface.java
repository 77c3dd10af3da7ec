/*
 * Contract for extracting an OCS package archive and parsing its contents.
 */
package com.calnolia.ocsread.inteface;

public interface OcsParseInterface {
    void unZip(String zipFilePath, String targetPath);
    void parseOcsInfo(String targetFile);
}
