/*
 * ORMLite-mapped notice record for a product, with text columns and a database-generated numeric
 * key; having no DatabaseTable annotation, it takes ORMLite's default table name for the class.
 */
package com.alsaria.storage.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

public class MyNotice {
    /**
     * No-argument constructor that ORMLite needs to build instances when reading rows.
     */
    public MyNotice(){
		super();
	}
	public MyNotice(String productId, String noticeTime, String noticeText,
			String suppGoodsId, String branchType, String groupId,
			String seckillPk) {
		this.productId = productId;
		this.noticeTime = noticeTime;
		this.noticeText = noticeText;
		this.suppGoodsId = suppGoodsId;
		this.branchType = branchType;
		this.groupId = groupId;
		this.seckillPk = seckillPk;
		
		// Long.parseLong needs seckillPk to be a decimal long, e.g. "42" gives 42; null or "abc"
		// throws NumberFormatException and construction fails.
		this.myNoticeId = Long.parseLong(seckillPk);
	}

	/**
	 * Each column here is stored as text, including the time and the id-like values.
	 */
	@DatabaseField(columnName = "PRODUCT_ID", dataType = DataType.STRING)
	private String productId;
	@DatabaseField(columnName = "NOTICE_TIME", dataType = DataType.STRING)
	private String noticeTime;
	@DatabaseField(columnName = "TEXT", dataType = DataType.STRING)
	private String noticeText;
	@DatabaseField(columnName = "SUPP_GOOD_ID", dataType = DataType.STRING)
	private String suppGoodsId;
	@DatabaseField(columnName = "BRANCH_TYPE", dataType = DataType.STRING)
	private String branchType;
	@DatabaseField(columnName = "GROUP_ID", dataType = DataType.STRING)
	private String groupId;
	@DatabaseField(columnName = "SEC_KILL_PK", dataType = DataType.STRING)
	private String seckillPk;
    
    /**
     * Primary key generated by the database on insert; after a create ORMLite writes the new key
     * back into this field, replacing any value set in the constructor.
     */
    @DatabaseField(columnName = "MY_NOTICE_ID", canBeNull = false, generatedId = true)
	private long myNoticeId;
	
	/**
	 * @return the productId
	 */
	public String getProductId() {
		return productId;
	}

	/**
	 * @param productId the productId to set
	 */
	public void setProductId(String productId) {
		this.productId = productId;
	}

	
	public String getNoticeTime() {
		return noticeTime;
	}

	public void setNoticeTime(String noticeTime)
	{
        this.noticeTime= noticeTime;
	}
	public void setNoticeText(String noticeText)
	{
        this.noticeText= noticeText;
	}
	public String getNoticeText()
	{
        return noticeText;
	}
	
	public void setSuppGoodsId(String suppGoodsId)
	{
		this.suppGoodsId = suppGoodsId;
	}
	
	public String getSuppGoodsId()
	{
        return suppGoodsId;		
	}
	public void setBranchType(String branchType){
		this.branchType = branchType;
	}
	
	public String getBranchType(){
		return branchType;
	}
	
	public String getGroupId()
	{
		return groupId;
	}
	
	public void setGroupId(String groupId)
	{
		this.groupId = groupId;
	}
    public String getSeckillPk()
    {
    	return seckillPk;
    }
    
	public void setSeckillPk(String seckillPk)
	{
		this.seckillPk = seckillPk;
	}
		
}
