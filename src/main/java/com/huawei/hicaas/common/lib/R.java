package com.huawei.hicaas.common.lib;

public final class R {
    private R() {
    }
}
