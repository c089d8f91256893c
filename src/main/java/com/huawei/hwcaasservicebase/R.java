package com.huawei.hwcaasservicebase;

public final class R {
    private R() {
    }
}
