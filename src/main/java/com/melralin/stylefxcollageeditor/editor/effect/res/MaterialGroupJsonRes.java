/*
 * Plain beans that mirror the effect server's JSON: a group holds a list of conf entries, and each
 * conf entry wraps one material with its placement fields. Values are stored as sent; nothing here
 * checks them or converts them into EffectGroupRes or WBEMaterialRes.
 */
package com.melralin.stylefxcollageeditor.editor.effect.res;

import java.util.List;

/**
 * The effect server's JSON, read with fastjson. Field names keep the snake_case spelling of the
 * keys, as StickerResJson does.
 */
public class MaterialGroupJsonRes {

    /**
     * One effect group; the server answers with a top-level JSON array of these.
     */
    public static class GroupBean {
        /**
         * An int here, while EffectGroupRes keeps its groupId as a String and EffectHelper matches
         * through String.valueOf.
         */
        private int id;
        private String name;
        /**
         * icon, banner and images are strings as sent; EffectListAdapter loads
         * EffectGroupRes.getBanner with Glide, not these.
         */
        private String icon;
        private String banner;
        private String images;
        /**
         * Kept as the raw string sent for the group's zip; the bean never opens it.
         */
        private String group_zip;
        private int data_size;
        private int data_number;
        private int sort_num;
        /**
         * Null when the key is absent, as with every missing object field, while int fields stay
         * 0.
         */
        private List<ConfBean> conf;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public String getGroup_zip() {
            return group_zip;
        }

        public void setGroup_zip(String group_zip) {
            this.group_zip = group_zip;
        }

        public int getData_size() {
            return data_size;
        }

        /**
         * fastjson binds keys by setter name, so setData_size reads data_size; renaming a setter
         * changes which key is read.
         */
        public void setData_size(int data_size) {
            this.data_size = data_size;
        }

        /**
         * data_number and data_size are kept as sent and are not compared with the size of conf.
         */
        public int getData_number() {
            return data_number;
        }

        public void setData_number(int data_number) {
            this.data_number = data_number;
        }

        public int getSort_num() {
            return sort_num;
        }

        public void setSort_num(int sort_num) {
            this.sort_num = sort_num;
        }

        /**
         * May return null, so callers need to check before iterating.
         */
        public List<ConfBean> getConf() {
            return conf;
        }

        public void setConf(List<ConfBean> conf) {
            this.conf = conf;
        }

        /**
         * An effect's place in its group (g_id) and its flags.
         */
        public static class ConfBean {
            /**
             * The effect itself; null when the entry has no material object.
             */
            private MaterialBean material;
            /**
             * Kept as the raw string sent by the server; nothing here filters entries by it.
             */
            private String country_code;
            /**
             * is_hot, is_new, g_id and sort_num have the same names and types as the matching
             * fields of WBEMaterialRes.
             */
            private int is_hot;
            private int is_new;
            private int g_id;
            private int sort_num;

            public MaterialBean getMaterial() {
                return material;
            }

            public void setMaterial(MaterialBean material) {
                this.material = material;
            }

            public String getCountry_code() {
                return country_code;
            }

            public void setCountry_code(String country_code) {
                this.country_code = country_code;
            }

            public int getIs_hot() {
                return is_hot;
            }

            public void setIs_hot(int is_hot) {
                this.is_hot = is_hot;
            }

            public int getIs_new() {
                return is_new;
            }

            public void setIs_new(int is_new) {
                this.is_new = is_new;
            }

            public int getG_id() {
                return g_id;
            }

            public void setG_id(int g_id) {
                this.g_id = g_id;
            }

            public int getSort_num() {
                return sort_num;
            }

            public void setSort_num(int sort_num) {
                this.sort_num = sort_num;
            }

            /**
             * One effect: its icon (small_img) and the zip of its files (data_zip).
             */
            public static class MaterialBean {
                /**
                 * Shares the names id, uniqid, data_zip, data_size and desc with WBEMaterialRes,
                 * which keeps its icon under icon instead of small_img.
                 */
                private int id;
                private String name;
                private String uniqid;
                /**
                 * Kept as the raw string; EffectDetailAdapter loads WBEMaterialRes.getIcon, not
                 * this field.
                 */
                private String small_img;
                /**
                 * The effect's own zip, as opposed to group_zip for the whole group.
                 */
                private String data_zip;
                private int data_size;
                private String desc;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getUniqid() {
                    return uniqid;
                }

                public void setUniqid(String uniqid) {
                    this.uniqid = uniqid;
                }

                public String getSmall_img() {
                    return small_img;
                }

                public void setSmall_img(String small_img) {
                    this.small_img = small_img;
                }

                public String getData_zip() {
                    return data_zip;
                }

                public void setData_zip(String data_zip) {
                    this.data_zip = data_zip;
                }

                public int getData_size() {
                    return data_size;
                }

                public void setData_size(int data_size) {
                    this.data_size = data_size;
                }

                public String getDesc() {
                    return desc;
                }

                public void setDesc(String desc) {
                    this.desc = desc;
                }
            }
        }
    }
}
