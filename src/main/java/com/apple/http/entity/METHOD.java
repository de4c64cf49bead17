/*
 * String constants naming request kinds: plain HTTP verbs plus variants for a form or string POST
 * body, file uploads with or without progress, and a file download.
 */
package com.apple.http.entity;

public class METHOD {
    public static final String

            GET = "GET", //get方法

    POST_STRING = "POST_STRING",
    POST_FORM = "POST_FORM",
    POST_FORM_PROGRESS = "POST_FORM_PROGRESS",
    POST_FILE_PROGRESS = "POST_FILE_PROGRESS",
    POST_FILE = "POST_FILE",

    DELETE = "DELETE", //delete方法
    DOWNLOAD_FILE = "DOWN_FILE",

    PUT = "PUT", //put方法

    PATCH = "PATCH"; //patch方法

}
