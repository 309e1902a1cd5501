package com.ralnolio.jyh.http.Bean;

import java.util.ArrayList;

public class SupplierList extends Result {
    public ArrayList<Supplier> supplier_list;
}
