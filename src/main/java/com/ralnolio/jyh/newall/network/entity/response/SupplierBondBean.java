/*
 * Supplier bond amount as a string, plus a bond type int that defaults to 1, not 0, when the
 * supplier_bond_type key is missing.
 */
package com.ralnolio.jyh.newall.network.entity.response;

import com.google.gson.annotations.SerializedName;

public class SupplierBondBean {
    @SerializedName("supplier_bond")
    private String supplierBond;

    @SerializedName("supplier_bond_type")
    private int supplierBondType = 1;

    public String getSupplierBond() {
        return supplierBond;
    }

    public int getSupplierBondType() {
        return supplierBondType;
    }
}
