/*
 * Stores a draft product review as one ORMLite row in the CommentDraftModel table keyed by
 * commentId, with the list and product-detail fields kept as serialized blobs. The two delete
 * methods each open a short-lived helper on the application context, remove the row by entity or
 * by id, and close the helper in finally.
 */
package com.alsaria.storage.model;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alsaria.storage.AppLog;
import com.alsaria.storage.DatabaseHelperOrmlite;

import java.io.Serializable;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * description:点评草稿实体类
 */
@DatabaseTable(tableName = "CommentDraftModel")
public class CommentDraftModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String TAG = CommentDraftModel.class.getSimpleName();

    /**
     * Runtime retention lets reflection read this marker on categoryType; its value element is
     * optional.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface CategoryType {
        String value() default "";
    }

    /**
     * Static fields are never part of serialized state, with or without transient.
     */
    public static final transient String TICKET = "CATEGORY_TICKET";/*门票*/
    public static final transient String HOTEL = "CATEGORY_HOTEL";/*酒店*/
    public static final transient String ROUTE = "CATEGORY_ROUTE";/*线路*/
    public static final transient String WIFI_PHONE = "CATEGORY_WIFI";/*WIFI手机*/
    public static final transient String FLIGHT = "CATEGORY_TRAFFIC_FLIGHT";/*飞机票*/
    public static final transient String TRAIN = "CATEGORY_TRAFFIC_TRAIN";/*火车票*/
    public static final transient String VISA = "CATEGORY_VISA";/*签证*/
    public static final transient String CRUISE = "CATEGORY_CRUISE";/*邮轮*/
    public static final transient String RESTAURANT = "RESTAURANT";/*美食*/
    public static final transient String SHOP = "SHOP";/*商店*/
    public static final transient String VIEWSPOT = "VIEWSPOT";/*景区*/
    public static final transient String ENTERTAINMENT = "SCENIC_ENTERTAINMENT";/*娱乐*/

    public static final String ACTIVED_NAME = "active_info";
    public static final String USER_ID = "user_id";
    /**
     * Kept as a serialized Java blob, so old rows stay readable only while ProductDetailModel
     * keeps serialVersionUID 1 and its field changes stay serialization-compatible.
     */
    @DatabaseField(columnName = "productDetail", dataType = DataType.SERIALIZABLE)
    public ProductDetailModel productDetail;
    /*用户id*/
    @DatabaseField(columnName = "userId")
    public String userId;
    /*点评内容*/
    @DatabaseField(columnName = "cmtContent", dataType = DataType.LONG_STRING)
    public String cmtContent;
    /*上传评论图片*/
    @DatabaseField(columnName = "cmtPictures", dataType = DataType.SERIALIZABLE)
    public ArrayList<CmtPictureMarkVo> cmtPictures;
    /*点评时间*/
    @DatabaseField(columnName = "playTime")
    public String playTime;
    /*是否景点点评　true是　false：酒店景点以外的点评*/
    @DatabaseField(columnName = "isPoiComment")
    public boolean isPoiComment;
    /*星评维度列表*/
    @DatabaseField(columnName = "cmtDimensionDatas", dataType = DataType.SERIALIZABLE)
    public ArrayList<MineCommentDimension.CommentDimensionData> cmtDimensionDatas;
    /*总评分：分值为5 1-5*/
    @DatabaseField(columnName = "totalScore")
    public int totalScore;
    /*产品名称*/
    @DatabaseField(columnName = "productName")
    public String productName;
    /*产品价格*/
    @DatabaseField(columnName = "sumMoney")
    public String sumMoney;
    /*上传服务端返回的图片标识数组*/
    @DatabaseField(columnName = "uploadedImageUrls", dataType = DataType.SERIALIZABLE)
    public ArrayList<String> uploadedImageUrls;
    /**
     * Added to older tables by the upgrade ALTER with default 0, so rows saved before the column
     * existed read back as 0.
     */
    @DatabaseField(columnName = "isAperiodic")
    public int isAperiodic;
    /**
     * Not mapped to a column, so it is not stored in the table, but it is still included in Java
     * serialization.
     */
    public boolean areExpand;
    /*点评分类*/
    @CategoryType
    @DatabaseField(columnName = "categoryType")
    public String categoryType;
    /*如果景点维度详情点评，记录创建时间，用于判断有效期*/
    @DatabaseField(columnName = "createTime")
    public String createTime;
    /*如果景点维度详情点评，poi的详情url*/
    @DatabaseField(columnName = "poiDetailUrl")
    public String poiDetailUrl;

    /**
     * Added to older tables by the upgrade ALTER, which gives rows saved earlier a default value
     * instead of null.
     */
    @DatabaseField(columnName = "productType")
    public String productType;

    /**
     * ORMLite uses this as the row id, so it must be set before saving, and both delete methods
     * match rows on it.
     */
    @DatabaseField(id = true, canBeNull = false, columnName = "commentId")
    public String commentId;

    /**
     * Deletes the row whose commentId matches this object; an SQLException is printed, not thrown,
     * and the helper is closed even when the delete fails.
     */
    public void delete(Context context) {
        DatabaseHelperOrmlite ormlite = new DatabaseHelperOrmlite(context.getApplicationContext());

        try {
            ormlite.getIntDao(CommentDraftModel.class).delete(this);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ormlite.close();
        }
    }

    /**
     * Deletes by id string without loading the draft; deleteById returns the number of rows
     * removed, 0 when no draft has that id, and that count is only logged.
     */
    public static void delete(Context context, String commentId) {
        DatabaseHelperOrmlite ormlite = new DatabaseHelperOrmlite(context.getApplicationContext());

        try {
            Dao<CommentDraftModel, String> dao = ormlite.getStringDao(CommentDraftModel.class);
            int deleteFlag = dao.deleteById(commentId);
            AppLog.info(TAG, "delete comment state = " + deleteFlag);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ormlite.close();
        }
    }

    /**
     * Nested value saved inside the productDetail blob; placeType starts as VIEWSPOT unless the
     * caller sets another value.
     */
    public static class ProductDetailModel implements Serializable {
        private static final long serialVersionUID = 1L;

        public String placeType = VIEWSPOT;/*产品点评类型 VIEWSPOT:景点;RESTAURANT:美食;SHOP:购物*/
        public String productId;/*产品ID*/
        public String mainProductId;/*主产品id*/
        public String branchType;
        public String suppGoodsId;/*销售产品ID*/
        public String cmtType;/*点评类型 1:Android 3:IPHone*/
        public String productDestId;/*godId*/
        public String hotelDetailUrl;/*酒店的详情url，用于点击跳转后，加载webView*/
        public String categoryId;/*所属的大分类*/
        public String saleChannel;/*海外包车的销售渠道标识*/
    }
}
