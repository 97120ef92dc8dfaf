package com.solrovia.adirpaparzi.entity;

import java.util.ArrayList;

/**
 * A product option (size, paper...) and its choices; a hidden option carries a fixed value.
 */
public class OptionInfo {
    public String name;
    public String type;
    public String value;
    public ArrayList<OptionValueInfo> values = new ArrayList<>();
}
