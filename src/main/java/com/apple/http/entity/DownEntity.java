package com.apple.http.entity;

/**
 * Progress of one download, as BaseCallback.downProgress receives it.
 */
public class DownEntity {
}
