package com.netease.push.utils;

/** Stand-in for NetEase's game push client (not part of this project): its alarm constants. */
public class PushConstants {

    /** The month-repeat bit of a day of the month (1 to 31); 0 for any other day. */
    public static int MONTH_DAY(int day) {
        return day >= 1 && day <= 31 ? 1 << (day - 1) : 0;
    }
}
