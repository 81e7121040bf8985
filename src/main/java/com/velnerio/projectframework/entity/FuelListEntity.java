/*
 * One fuel category: a name plus the fuels in it. There are no setters or constructors, so the
 * fields are filled by reflection, and list stays null when the JSON has no list.
 */
package com.velnerio.projectframework.entity;

import java.util.List;

/**
 * 燃料分类：value 分类名称，list 该分类下的燃料
 */
public class FuelListEntity {
    private String value;
    private List<ListBean> list;

    public String getValue() {
        return value;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * 燃料：value 名称（如 0#柴油），type 燃料类型编码
     */
    public static class ListBean {
        private String value;
        private String type;

        public String getValue() {
            return value;
        }

        public String getType() {
            return type;
        }
    }
}
