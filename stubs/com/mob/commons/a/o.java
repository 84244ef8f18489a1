// Stand-in for MobSDK's internal string table (under its shipped short name): the strings reach
// this tree empty, and a lookup hands back the text it is given; nothing is decoded.
package com.mob.commons.a;

public class o {
    public static String a(String s) {
        return s;
    }
}
