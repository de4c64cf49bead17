package com.misaro.zhibo.data;

/** Gson bean: reply of v1/device/register (status only). */
public class InitEntity extends MisaroBaseEntity {
}
