/*
 * Abstract banner entry that supplies a title and a refresh hook.
 */
package com.lanvelor.mobiletour.base.foundation.widget.banner;

public abstract class   BannerItem {
    //刷新数据
    public abstract void refresh();

    //Banner的标题文字
    public abstract String getTitle();
}
