package com.apple.http.entity;

/**
 * Progress of one download: bytes so far, total bytes, whether it is done, and the file path.
 */
public class DownEntity {
    public long currentBytes;
    public long totalBytes;
    public boolean done;
    public String path;

    public DownEntity() {
    }

    public DownEntity(long currentBytes, long totalBytes, boolean done, String path) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
        this.done = done;
        this.path = path;
    }
}
