/*
 * Immutable holder for one listed file: its name, full path, last-modified time already formatted
 * as text and size in bytes, all fixed at construction and read only through getters.
 */
package com.beltelio.blelogger.model;

/**
 * An exported report file shown in the file list
 */
public class FileModel {
    private String name;
    private String path;
    private String createDate;
    private long size;

    public FileModel(String name, String path, String createDate, long size) {
        this.name = name;
        this.path = path;
        this.createDate = createDate;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getCreateDate() {
        return createDate;
    }

    public long getSize() {
        return size;
    }
}
