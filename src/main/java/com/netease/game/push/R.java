package com.netease.game.push;

//This is a helper class. Means you should avoid change it manually.
public final class R {
    public static final class style {
        public static final int AppBaseTheme = 0x7f060000;
        public static final int AppTheme = 0x7f060006;
    }
    public static final class string {
        public static final int app_name = 0x7f0b0002;
    }
    
    public static final class drawable {
        public static final int ic_launcher = 0x7f02000f;
    }
    
}
