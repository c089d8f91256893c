package com.huawei.hicaas.base.inf;

import android.content.Context;

/**
 * 子模块实现的接口 用于启动子module
 */
public interface ISubModule {
    /**
     * 启动模块
     *
     * @param context 进程上下文
     */
    void initService(Context context);
}
