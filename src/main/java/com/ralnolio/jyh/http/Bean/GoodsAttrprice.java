/*
 * Holds a product_num string and a gallery of Galler image entries.
 */
package com.ralnolio.jyh.http.Bean;

import java.util.ArrayList;

public class GoodsAttrprice extends Result {
    public String product_num;
    public ArrayList<Galler> goods_gallery;

    /**
     * Inner rather than static class, so creating a Galler directly needs an enclosing
     * GoodsAttrprice instance.
     */
    public class Galler extends Result{
          public String img_url;
    }
}
