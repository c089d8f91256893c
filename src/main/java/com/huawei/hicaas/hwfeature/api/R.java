package com.huawei.hicaas.hwfeature.api;

public final class R {
    private R() {
    }
}
