package com.misaro.zhibo.data;

import java.util.List;

/** Gson bean: reply of v1/ios/game/list (matches of a league grouped by date). */
public class GameListEntity extends MisaroBaseEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends HomeEntity.DataBean {}
}
