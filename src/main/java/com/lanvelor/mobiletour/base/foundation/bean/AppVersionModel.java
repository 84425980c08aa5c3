/*
 * Holds the response to a version-update check. The base fields come from BaseResponse, and the
 * payload is the nested Data object returned by getData. Data describes one published build: its
 * download address, version string, whether the update is mandatory, the release notes and its
 * timestamps. Every Data field is public, so code can read it either directly or through the
 * getter.
 */
package com.lanvelor.mobiletour.base.foundation.bean;

import com.lanvelor.mobiletour.base.foundation.network.BaseResponse;

/**
 * 版本自动更新返回的数据类
 */
public class AppVersionModel extends BaseResponse {

    /**
     * Null until something fills it. This class has no setter or constructor for it.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * This is a non-static inner class, so each Data instance belongs to an enclosing
     * AppVersionModel instance.
     */
    public class Data {
        /**
         * downloadUrl : Android下载地址
         * id : 版本id
         * appType: 应用类型
         * appVersion : 版本号
         * mandatoryUpdate : true时表示强制更新否则普通更新，有新版本就更新。
         * versionDescribe : 更新说明
         * isDelete : 同作废
         * createTime : 创建时间
         * updateTime : 更新时间
         * isCurrentVersion : 是否是当前版本
         * latestBuildTime : 最近构建时间
         */

        public String downloadUrl;
        public int id;
        public String appType;
        public String appVersion;
        public boolean mandatoryUpdate;
        public String versionDescribe;
        public boolean isDelete;
        public long createTime;
        public long updateTime;
        public boolean isCurrentVersion;
        /**
         * This is the only Data field without a getter, so callers read it directly.
         */
        public long latestBuildTime;

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public int getId() {
            return id;
        }

        public String getAppType() {
            return appType;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public boolean isMandatoryUpdate() {
            return mandatoryUpdate;
        }

        public String getVersionDescribe() {
            return versionDescribe;
        }

        public boolean isDelete() {
            return isDelete;
        }

        public long getCreateTime() {
            return createTime;
        }

        public boolean isCurrentVersion() {
            return isCurrentVersion;
        }

        public long getUpdateTime() {
            return updateTime;
        }
    }
}
