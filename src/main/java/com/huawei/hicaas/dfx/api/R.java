package com.huawei.hicaas.dfx.api;

public final class R {
    private R() {
    }
}
