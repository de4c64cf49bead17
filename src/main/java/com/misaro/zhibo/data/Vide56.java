/*
 * Holds a single video URL in one public mutable field.
 */
package com.misaro.zhibo.data;

public class Vide56 {
    public String videUrl;

}
