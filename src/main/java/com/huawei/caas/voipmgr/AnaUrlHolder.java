package com.huawei.caas.voipmgr;

/**
 * Static holder for the provider of the analytics URL, set by another module.
 */
public class AnaUrlHolder {
    public interface IGetUrlCallback {
        void onUrlFetched(boolean isTokenErr, String url);
    }

    public interface IAnaUrlProvider {
        /**
         * The boolean reports whether the request was started; the URL arrives later through the
         * callback.
         */
        boolean asyncGetHiAnaUrl(IGetUrlCallback cb);
        boolean updateHiAnaUrl();
    }

    /**
     * Volatile so a provider set on one thread is seen by others; it may be null until set.
     */
    private static volatile IAnaUrlProvider sProvider;

    /**
     * set url providor.
     *
     * @param provider url provider.
     */
    public static void setUrlProvider(IAnaUrlProvider provider) {
        sProvider = provider;
    }

    /**
     * get url providor.
     *
     * @return url provider.
     */
    public static IAnaUrlProvider getUrlProvider() {
        return sProvider;
    }
}
