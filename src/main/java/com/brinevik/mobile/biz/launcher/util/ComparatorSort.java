/*
 * Orders ProductVo items in ascending order of PRDT_SORT, read as an integer. An empty value
 * counts as 100. The raw Comparator casts both arguments to ProductVo, so any other element type
 * throws ClassCastException.
 */
package com.brinevik.mobile.biz.launcher.util;

import com.brinevik.mobile.common.function.bigclass.entity.ProductVo;
import com.brinevik.mobile.framework.utils.StringUtil;

import java.util.Comparator;

public class ComparatorSort implements Comparator{
    public int compareProducts(ProductVo e1, ProductVo e2) {
        String par1Str = e1.getPRDT_SORT();
        String par2Str = e2.getPRDT_SORT();
        if(StringUtil.isEmpty(par1Str)){
            par1Str = "100";
        }
        if(StringUtil.isEmpty(par2Str)){
            par2Str = "100";
        }
        // Values are read as decimal, so "010" sorts as 10. A non-numeric value throws
        // NumberFormatException.
        Integer par1 = Integer.parseInt(par1Str);
        Integer par2 = Integer.parseInt(par2Str);
        // Example: "5" against an empty value gives 5 - 100 = -95, so the product with 5 sorts
        // first.
        return par1 - par2;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareProducts((ProductVo) o1, (ProductVo) o2);
    }
}
