/*
 * Serializable record of one download row: title, source URL, cover, local path, byte counts,
 * status, speed and m3u8 segment progress, read and written by DownLoadDao.
 */
package com.misaro.zhibo.data;

import java.io.Serializable;

public class DownLoadEntity implements Serializable {

    public int id;
    public int statue;
    public String title;
    public String url;
    public String cover;
    public String path;
    public int total;
    public int curtotal;
    public Long done;
    public long downtime;
    public String downSpeed;
    public boolean isDel=false;
    public int pos;
    public String thridId;

    public int isM3u8;
    public int m3u8Now;
    public int m3u8Num;
    public int m3u8Scale;

}
