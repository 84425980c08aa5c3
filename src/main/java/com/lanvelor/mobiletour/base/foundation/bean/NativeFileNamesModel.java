/*
 * Parsed form of the H5 resource list: a package version, an on/off flag, the files to use, the
 * versions to delete and the paths of the home and hotel entry pages.
 */
package com.lanvelor.mobiletour.base.foundation.bean;

import java.util.List;

/**
 * 用于解析H5资源文件列表接口返回的数据
 *
 */
public class NativeFileNamesModel {

    /**
     * 资源包版本号
     */
    public int version;
    /**
     * 是否开启H5文件列表
     */
    public int enable;

    public List<String> fileList;
    public List<String> htmlPathList;//原生的首页或者某一页点击跳转的H5页面文件路径存储列表(综合，酒店等)
    /**
     * Lists the resource package versions that should be removed.
     */
    public List<String> errorVersions; //需要删除的资源包

    public String homeIndexPath;//首页url的名称
    public String hotelIndexPath;//酒店首页的url的名称
}
