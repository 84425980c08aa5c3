/*
 * Holds one picture tag's id and name; toString renders them as a query-string pair, printing null
 * for an unset field.
 */
package com.alsaria.storage.model;

import java.io.Serializable;

public class CmtPictureMarkResponse implements Serializable {
	public String cmtPictureMarkId;/*上传评论图片的标签Id*/
	public String cmtPictureMarkName;/*上传评论图片的标签名称*/

	@Override
	public String toString() {
		return String.format("cmtPictureMarkId=%s&cmtPictureMarkName=%s", cmtPictureMarkId, cmtPictureMarkName);
	}
}
