package com.bs.encc.util;

import android.content.Context;

/**
 * No library is loaded here; checkValidity throws UnsatisfiedLinkError until one is.
 */
public class JniNative {
    /**
     * 进行有效性校验,true校验成功,false校验失败
     *
     * @param context 上下文环境
     * @return 校验结果
     */
    public static native boolean checkValidity(Context context) ;
}
