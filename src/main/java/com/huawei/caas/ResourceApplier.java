package com.huawei.caas;

import android.os.RemoteException;

/**
 * <pre>
 *     配置资源时需要代码中调用接口，用来设置关键资源保活，系统不下电。
 * </pre>
 */
public interface ResourceApplier {
    /**
     * 本地终端长锁时间：30分钟
     **/
    long APPLY_LONG_TIME = 30 * 60 * 1000L;
    /**
     * 61 seconds in milliseconds; defined but has no comment of its own.
     */
    long APPLY_DEFAULT_TIME = 61 * 1000;
    /**
     * cpu资源类型
     */
    int RES_TYPE_CPU = 1;
    /**
     * 网络资源类型
     */
    int RES_TYPE_NETWORK = 2;
    /**
     * cpu和网络资源类型
     */
    int RES_TYPE_ALL = RES_TYPE_CPU | RES_TYPE_NETWORK;

    /**
     * 设置关键资源保活，系统不下电
     * @param packageName 模块的包名
     * @param type 资源类型
     * @param timeout 超时时间
     * @param bundle 额外信息预留
     * @return 设置成功返回true，设置失败返回false
     * @throws RemoteException RemoteException
     */
    boolean applyForResourceUse(String packageName, int type, long timeout, String bundle)
        throws RemoteException;

    /**
     * 解除关键资源保活,系统可下电
     * @param packageName 模块的包名
     * @param type 资源类型
     * @param bundle 额外信息预留
     * @return 解除成功返回true，解除失败返回false
     * @throws RemoteException RemoteException
     */
    boolean unapplyForResourceUse(String packageName, int type, String bundle)
        throws RemoteException;

    /**
     * 是否处于休眠模式
     * @return  在休眠模式中返回true，否则返回false
     * @throws RemoteException RemoteException
     */
    boolean isDeviceInSleepMode()
        throws RemoteException;
}
