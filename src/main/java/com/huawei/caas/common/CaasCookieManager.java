/*
 * Hands out int cookies from a counter that starts at Integer.MIN_VALUE and reuses freed values
 * first. Every method locks FREE_COOKIES, so taking, freeing and resetting cookies never
 * interleave.
 */
package com.huawei.caas.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 统一Cookie，由它来生成唯一cookie值
 */
public class CaasCookieManager {
    private static AtomicInteger cookie = new AtomicInteger(Integer.MIN_VALUE);

    private static final List<Integer> FREE_COOKIES =
        Collections.synchronizedList(new ArrayList<Integer>());

    private CaasCookieManager() {
    }

    /**
     * reset the cookie
     */
    public static void reset() {
        synchronized (FREE_COOKIES) {
            cookie = new AtomicInteger(Integer.MIN_VALUE);
            FREE_COOKIES.clear();
        }
    }

    /**
     * 获取下一个cookie值
     *
     * @return 要新增的cookie值
     */
    public static int next() {
        synchronized (FREE_COOKIES) {
            if (!FREE_COOKIES.isEmpty()) {
                // Freed values go out oldest first. For example, after next() returns MIN_VALUE
                // and then MIN_VALUE+1, freeCookie(MIN_VALUE) makes the following call return
                // MIN_VALUE again.
                return FREE_COOKIES.remove(0);
            } else {
                return cookie.getAndIncrement();
            }
        }
    }

    /**
     * 释放cookie值
     *
     * @param cookie 要释放的cookie值
     */
    public static void freeCookie(int cookie) {
        synchronized (FREE_COOKIES) {
            // A value freed twice is stored only once, so it is handed out again only once.
            if (!FREE_COOKIES.contains(cookie)) {
                FREE_COOKIES.add(cookie);
            }
        }
    }
}
