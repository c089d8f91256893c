/*
 * Holds the index string for third-party call information.
 */
package com.huawei.caas.voipmgr.common;

/**
 * 第三方通话信息索引
 */
public class ThirdPartyCallIndexEntity {
    private String thirdPartyInfoIndex;

    public String getThirdPartyInfoIndex() {
        return thirdPartyInfoIndex;
    }

    public void setThirdPartyInfoIndex(String thirdPartyInfoIndex) {
        this.thirdPartyInfoIndex = thirdPartyInfoIndex;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The index is appended unchanged, without MoreStrings.toSafeString, under the label
        // "index".
        builder.append("ThirdPartyCallIndexEntitiy{")
                .append("index = ")
                .append(thirdPartyInfoIndex)
                .append("}");
        return builder.toString();
    }
}
