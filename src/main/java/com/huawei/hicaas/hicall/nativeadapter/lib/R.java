package com.huawei.hicaas.hicall.nativeadapter.lib;

public final class R {
    private R() {
    }
}
