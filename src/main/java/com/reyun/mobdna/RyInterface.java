/*
 * Receives the device id that MobMain.wdss stores for code 103.
 */
package com.reyun.mobdna;

public  interface  RyInterface {
    void callbak(String s);
}
