package com.misaro.zhibo.data;

/** Gson bean: reply of v1/ios/team/favourite/set (status only). */
public class MyTeamAddEntity extends MisaroBaseEntity {
}
