/*
 * Holds a response code, messages and two lists of comment dimension entries, each entry giving a
 * dimension id, name and chosen option index; both lists start empty, not null.
 */
package com.alsaria.storage.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MineCommentDimension {
    public String code;
    public String message;
    public String errorMessage;

    public List<CommentDimensionData> data = new ArrayList<>();
    public List<CommentDimensionData> datas = new ArrayList<>();

    public static class CommentDimensionData implements Serializable {
        public String subject;
        public String latitudeId;  /*维度Id*/
        public String name;            /*服务态度*/
        public int selectIndex;       /*选中后的一级或者二级菜单选项*/
    }
}
