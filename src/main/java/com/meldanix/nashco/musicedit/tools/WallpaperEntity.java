/*
 * Nested serializable beans that Gson fills by field name, so private fields named like the JSON
 * keys must keep those names. The outer data holds the total and the items. Each item also has
 * public fields for state on the device (classNames, category id, download flag and status, local
 * path, byte counts), and because every level is Serializable an item can be put whole, with that
 * state, into an Intent extra.
 */
package com.meldanix.nashco.musicedit.tools;

import java.io.Serializable;
import java.util.List;

/**
 * Gson bean of the wallpaper list answer: {"data":{"total":T,"dataList":[...]}}. A DataListBean
 * also carries the favourite and download state kept on the device, and travels in an Intent.
 */
public class WallpaperEntity implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * Gson leaves total at 0 and dataList null when the answer lacks them.
         */
        private int total;
        private List<DataListBean> dataList;

        public int getTotal() {
            return total;
        }

        public List<DataListBean> getDataList() {
            return dataList;
        }

        public static class DataListBean implements Serializable {
            private int id;
            private String name;
            private String image_small;
            private String image_big;
            private boolean collection;

            public String classNames;
            public int category_id;
            public boolean isDownLoaded;
            /**
             * "0" waiting, "1" downloading, "2" failed, "3" finished; null before any download.
             */
            public String fileDownLoadStauts;
            /**
             * ResourceAdapter loads this path instead of image_small whenever isDownLoaded is
             * true, so both must be set together.
             */
            public String filelocalsavepath;
            /**
             * -1 while the size is unknown.
             */
            public long filesize = -1;
            public long fileLoadSize;

            public int getId() {
                return id;
            }

            /**
             * Setters let code build an item by hand without a server answer.
             */
            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public String getImage_small() {
                return image_small;
            }

            public void setImage_small(String image_small) {
                this.image_small = image_small;
            }

            public String getImage_big() {
                return image_big;
            }

            public void setImage_big(String image_big) {
                this.image_big = image_big;
            }

            public boolean isCollection() {
                return collection;
            }

            public void setCollection(boolean collection) {
                this.collection = collection;
            }
        }
    }
}
