/*
 * Models a two-level category tree. The catalog holds a list of first-layer items, and each of
 * those has a name and a list of second-layer items. Each second-layer item carries a name, a
 * picture string and an English name. The field names are snake_case keys, so a mapper that binds
 * by field name, such as Gson, can fill the whole tree directly; no value is checked or defaulted.
 */
package com.evroren.findcoupons.bean;

import java.util.List;

public class CatalogBean {

    /**
     * Stays null until it is set or filled, so callers should check it before iterating.
     */
    private List<ClassifyFirstLayerItemBean> category_list;

    public List<ClassifyFirstLayerItemBean> getCategory_list() {
        return category_list;
    }

    public void setCategory_list(List<ClassifyFirstLayerItemBean> category_list) {
        this.category_list = category_list;
    }

    public static class ClassifyFirstLayerItemBean {
        private String cate_one_name;
        private List<ClassifySecondLayerItemBean> cate_one_list;

        public String getCate_one_name() {
            return cate_one_name;
        }

        public void setCate_one_name(String cate_one_name) {
            this.cate_one_name = cate_one_name;
        }

        public List<ClassifySecondLayerItemBean> getCate_one_list() {
            return cate_one_list;
        }

        public void setCate_one_list(List<ClassifySecondLayerItemBean> cate_one_list) {
            this.cate_one_list = cate_one_list;
        }


    }

    public static class ClassifySecondLayerItemBean {

        private String cate_two_name;
        private String cate_two_pic;
        private String cate_two_en_name;

        /**
         * This is the only constructor and it takes all three values, so this nested class has no
         * no-argument constructor.
         */
        public ClassifySecondLayerItemBean(String cate_two_name, String cate_two_pic, String cate_two_en_name) {
            this.cate_two_name = cate_two_name;
            this.cate_two_pic = cate_two_pic;
            this.cate_two_en_name = cate_two_en_name;
        }


        public String getCate_two_name() {
            return cate_two_name;
        }

        public void setCate_two_name(String cate_two_name) {
            this.cate_two_name = cate_two_name;
        }

        public String getCate_two_pic() {
            return cate_two_pic;
        }

        public void setCate_two_pic(String cate_two_pic) {
            this.cate_two_pic = cate_two_pic;
        }

        public String getCate_two_en_name() {
            return cate_two_en_name;
        }

        public void setCate_two_en_name(String cate_two_en_name) {
            this.cate_two_en_name = cate_two_en_name;
        }
    }
}
