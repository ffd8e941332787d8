package com.talvelix.scoring.api.client;

final class R {
    static final class attr {
    }

    static final class layout {
        public static final int main = 0x7f030000;
        public static final int surface = 0x7f030001;
    }
}
