/*
 * Wraps a ShopCA.CAItem as one row of a sectioned list, or builds a header row that holds only a
 * title.
 */
package com.ralnolio.jyh.newversion.shop.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class InfoSectionEntity extends SectionEntity<ShopCA.CAItem> {

    public InfoSectionEntity(ShopCA.CAItem item) {
        super(item);
    }

    public InfoSectionEntity(boolean isHeader, String header) {
        super(isHeader,header);
    }
}
