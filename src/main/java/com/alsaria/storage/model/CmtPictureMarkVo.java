/*
 * Pairs a local image path with its list of picture tags.
 */
package com.alsaria.storage.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CmtPictureMarkVo implements Serializable {
    public String imagePath;
    public ArrayList<CmtPictureMarkResponse> markList;
    
    /**
     * A null or empty list is ignored in favour of the fresh empty list from the one-argument
     * constructor, so markList is never null after construction.
     */
    public CmtPictureMarkVo(String imagePath, ArrayList<CmtPictureMarkResponse> markList) {
        this(imagePath);
        if (markList != null && !markList.isEmpty()) {
            this.markList = markList;
        }
    }

    public CmtPictureMarkVo(String imagePath) {
        this.imagePath = imagePath;
        markList = new ArrayList<CmtPictureMarkResponse>();
    }
}
