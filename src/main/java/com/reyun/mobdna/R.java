package com.reyun.mobdna;

public final class R {
    private R() {}

    public static final class string {
        public static final int app_name = 2131689539;

        private string() {}
    }
}
