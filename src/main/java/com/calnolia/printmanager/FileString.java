package com.calnolia.printmanager;

/**
 * A segment file name such as "12.temp", sorted by its leading number so that "10.temp" comes
 * after "9.temp"; names without a number sort after numbered ones, by name.
 */
public class FileString implements Comparable<FileString> {
    private final String name;

    public FileString(String name) {
        this.name = name;
    }

    private long number() {
        int end = 0;
        while (end < name.length() && end < 18 && Character.isDigit(name.charAt(end))) {
            end++;
        }
        return end == 0 ? Long.MAX_VALUE : Long.parseLong(name.substring(0, end));
    }

    @Override
    public int compareTo(FileString other) {
        int c = Long.compare(number(), other.number());
        return c != 0 ? c : name.compareTo(other.name);
    }

    @Override
    public String toString() {
        return name;
    }
}
