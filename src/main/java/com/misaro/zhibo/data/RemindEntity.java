package com.misaro.zhibo.data;

public class RemindEntity {
    public int id;
    public String title;
    /**
     * Must match "yyyy-MM-dd HH:mm" for MisaroFragment.setRemind to parse it.
     */
    public String full_time;
    public String home_team;
    public String away_team;
}
