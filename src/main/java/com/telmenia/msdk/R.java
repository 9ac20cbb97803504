package com.telmenia.msdk;

/**
 * msdk 使用的资源 ID
 * */
public final class R {
    /**
     * msdk 使用的 drawable 资源 ID
     * */
    public static final class drawable {
        public static final int drawableId=0x7f060176;
        /**
         * Private constructor: the class only holds a constant and cannot be instantiated.
         */
        private drawable() {}
    }

    private R() {}
}
