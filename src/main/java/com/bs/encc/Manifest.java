package com.bs.encc;

public final class Manifest {

    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.tencent.qcloud.timchat.permission.MIPUSH_RECEIVE";
    }
}
