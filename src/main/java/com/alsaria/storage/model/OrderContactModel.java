/*
 * Maps an order contact to an ORMLite table with a database-generated numeric key. It stores
 * names, gender, mobile and email, one column for each identity-document type, and
 * document-related strings such as validity, issue, birth and card tag, plus a receiver id and
 * people type. swapContacter builds a partial model from a Contacer, copying only its name,
 * number, email and idCard.
 */
package com.alsaria.storage.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 订单联系人基本信息以及身份证件。
 */
@DatabaseTable(tableName = "OrderContactModel")
public class OrderContactModel implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * ORMLite assigns this key on insert; a fresh instance holds 0 until it is stored.
	 */
	@DatabaseField(generatedId=true, columnName = "CONTACT_KEY", canBeNull=false)
	private long contactKey;
	
	@DatabaseField(columnName = "FIRST_NAME")
	private String firstName; // 名
	@DatabaseField(columnName = "LAST_NAME")
	private String lastName; // 姓
	/**
	 * Stored independently of firstName and lastName; no setter here derives one from the others.
	 */
	@DatabaseField(columnName = "FULL_NAME")
	private String fullName; // 姓名
	@DatabaseField(columnName = "GENDER")
	private String gender; // 性别
	@DatabaseField(columnName = "MOBILE")
	private String mobile; // 手机
	@DatabaseField(columnName = "EMAIL")
	private String email; // 邮箱
	/**
	 * Each document type has its own nullable column, and nothing here checks that only one is
	 * filled or that a number is well formed.
	 */
	@DatabaseField(columnName = "ID_CARD")
	private String idCard; // 大陆身份证
	@DatabaseField(columnName = "PASSPORT_CARD")
	private String passportCard; // 国际护照
	@DatabaseField(columnName = "PASS_CARD")
	private String passCard; // 港澳通行证
	@DatabaseField(columnName = "TW_PASS_CARD")
	private String twPassCard; // 台湾通行证
	@DatabaseField(columnName = "TW_RESIDENT_CARD")
	private String tw_Resident_Card; // 台湾居民证
	@DatabaseField(columnName = "HK_RESIDENT_CARD")
	private String hk_Resident_Card; //香港身份证
	@DatabaseField(columnName = "GREEN_CARD")
	private String greenCard; //回乡证
	/**
	 * Validity, issue and birth are kept as plain strings with no date parsing or format check.
	 */
	@DatabaseField(columnName = "VALIDITY")
	private String validity;
	@DatabaseField(columnName = "ISSUE")
	private String issue;
	@DatabaseField(columnName = "BIRTH")
	private String birth;
	@DatabaseField(columnName = "CARD_TAG")
	private String cardTag;

	@DatabaseField(columnName = "RECEIVER_ID")
	private String receiverId;

	@DatabaseField(columnName = "PEOPLE_TYPE")
	private String peopleType;

	public long getContactKey() {
		return contactKey;
	}
	public void setContactKey(long contactKey) {
		this.contactKey = contactKey;
	}
	public String getFirstName() {
	  return firstName;
  }
	public void setFirstName(String firstName) {
	  this.firstName = firstName;
  }
	public String getLastName() {
	  return lastName;
  }
	public void setLastName(String lastName) {
	  this.lastName = lastName;
  }
	public String getFullName() {
		return fullName;
	}
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	public String getGender() {
	  return gender;
  }
	public void setGender(String gender) {
	  this.gender = gender;
  }
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getIdCard() {
		return idCard;
	}
	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}
	public String getPassportCard() {
		return passportCard;
	}
	public void setPassportCard(String passportCard) {
		this.passportCard = passportCard;
	}
	public String getPassCard() {
	  return passCard;
  }
	public void setPassCard(String passCard) {
	  this.passCard = passCard;
  }
	public String getTwPassCard() {
	  return twPassCard;
  }
	public void setTwPassCard(String twPassCard) {
	  this.twPassCard = twPassCard;
  }
    public String getTw_Resident_Card() {
		return tw_Resident_Card;
    }
	public void setTw_Resident_Card(String tw_Resident_Card) {
		this.tw_Resident_Card = tw_Resident_Card;
	}
	public String getHk_Resident_Card() {
		return hk_Resident_Card;
	}
	public void setHk_Resident_Card(String hk_Resident_Card) {
		this.hk_Resident_Card = hk_Resident_Card;
	}
	public String getGreenCard() {
	  return greenCard;
  }
	public void setGreenCard(String greenCard) {
	  this.greenCard = greenCard;
  }
	
	public String getValidity() {
		return validity;
	}
	public void setValidity(String validity) {
		this.validity = validity;
	}
	public String getIssue() {
  	return issue;
  }
	public void setIssue(String issue) {
  	this.issue = issue;
  }
	public String getBirth() {
		return birth;
	}
	public void setBirth(String birth) {
		this.birth = birth;
	}
	
	public String getCardTag() {
		return cardTag;
	}

	public void setCardTag(String cardTag) {
		this.cardTag = cardTag;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	/**
	 * Returns null for null input. Otherwise it fills fullName, mobile, email and idCard from the
	 * Contacer's name, number, email and idCard, leaving every other field null and contactKey 0,
	 * so an insert will generate a new key.
	 */
	public static OrderContactModel swapContacter(Contacer contacter){
		OrderContactModel temp = null;
		if(contacter != null){
			temp = new OrderContactModel();
			temp.setFullName(contacter.name);
			temp.setMobile(contacter.number);
			temp.setEmail(contacter.email);
			temp.setIdCard(contacter.idCard);
		}
		return temp;
	}

	public String getPeopleType() {
		return peopleType;
	}

	public void setPeopleType(String peopleType) {
		this.peopleType = peopleType;
	}

	/**
	 * Static accessor for the serialization version constant, which is 1.
	 */
	public static long getSerialversionuid() {
	  return serialVersionUID;
  }
	
	
}
