/*
 * Row item for SearchAdapter: the one-argument constructor builds a content row, and the
 * two-argument one builds a header row.
 */
package com.ralnolio.jyh.newversion.search.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * 搜索
 */
public class SearchBean extends SectionEntity<String> {

    public SearchBean(String t) {
        super(t);
    }

    public SearchBean(boolean isHeader, String header) {
        super(isHeader, header);
    }
}
