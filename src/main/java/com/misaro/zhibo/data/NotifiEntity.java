/*
 * Serializable match notification holding an id, a time and two team names.
 */
package com.misaro.zhibo.data;

import java.io.Serializable;

public class NotifiEntity implements Serializable {
    public int id;
    public long time;
    public String homeName;
    public String awayName;
}
