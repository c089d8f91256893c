/*
 * Models a resource-list reply: a code and description plus a list of Data entries, each pairing a
 * file name and integer version with a ResourceInfo that says where and how to fetch the file.
 * Validation runs bottom-up, as Data.isValid checks its own fields and then defers to the nested
 * ResourceInfo.isValid, logging the first missing field it meets.
 */
package com.huawei.caas.voipmgr.resource;

import android.text.TextUtils;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;

import java.util.List;

public class FullResV2JsonBean {
    private static final String TAG = FullResV2JsonBean.class.getSimpleName();

    String code;

    String desc;

    List<Data> data;

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public List<Data> getData() {
        return data;
    }

    public static class ResourceInfo {
        String url;

        String method;

        String fileId;

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        /**
         * Only url and method are required; fileId may be empty or null and still pass. The checks
         * run in order, so an entry lacking both fields logs only the url message.
         */
        public boolean isValid() {
            if (TextUtils.isEmpty(this.url)) {
                HwLogUtil.e(TAG, "url is empty!");
                return false;
            }
            if (TextUtils.isEmpty(this.method)) {
                HwLogUtil.e(TAG, "method is empty!");
                return false;
            }
            return true;
        }

        @Override
        public String toString() {
            // The url goes through the phone-number masking helper before it is printed, while
            // method and fileId are printed as they are.
            return "ResourceInfo{" + "url='" + MoreStrings.maskPhoneNumber(url) + '\'' + ", method='"
                + method + '\'' + ", fileId='" + fileId + '\'' + '}';
        }
    }

    public static class Data {
        ResourceInfo resourceInfo;

        String fileName;

        /**
         * Stays 0 when never set; isValid does not look at it.
         */
        int versionId;

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public int getVersionId() {
            return versionId;
        }

        public void setVersionId(int versionId) {
            this.versionId = versionId;
        }

        public ResourceInfo getResourceInfo() {
            return resourceInfo;
        }

        public void setResourceInfo(ResourceInfo resourceInfo) {
            this.resourceInfo = resourceInfo;
        }

        /**
         * Valid means a non-empty fileName, a non-null resourceInfo, and a resourceInfo whose own
         * url and method are non-empty; a missing fileName is reported before a missing
         * resourceInfo.
         */
        public boolean isValid() {
            if (TextUtils.isEmpty(this.fileName)) {
                HwLogUtil.e(TAG, "fileName is empty!");
                return false;
            }
            if (this.resourceInfo == null) {
                HwLogUtil.e(TAG, "resourceInfo is null!");
                return false;
            }
            return resourceInfo.isValid();
        }

        @Override
        public String toString() {
            return "Data{" + "resourceInfo=" + resourceInfo + ", fileName='" + fileName + '\''
                + ", versionId=" + versionId + '}';
        }
    }
}
