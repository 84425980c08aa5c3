package com.leon.channel.helper;

public final class R {

    public static final class string {
        public static final int app_name = 2131755065;

        private string() {
        }
    }
}
