/*
 * Plain data holder for a three-level sticker listing. A top object has status fields and a list
 * of DataBean, each DataBean has a list of ConfBean, and each ConfBean has one MaterialBean. Every
 * type is only private fields with matching getters and setters, with no logic or validation, so
 * nothing here checks ranges or nulls. Field and accessor names are snake_case as they stand, so
 * renaming a field changes the name any name-based mapper would read.
 */
package com.melralin.stylefxcollageeditor.editor.model;

import java.util.List;

public class StickerResJson {
    /**
     * Null until setData is called; getData returns the stored list itself, so edits through it
     * change this object.
     */
    private List<DataBean> data;
    private String msg;
    /**
     * Stored as a 32-bit int, so a value must fit in int range.
     */
    private int server_time;
    /**
     * status and msg are stored as given; nothing here interprets them.
     */
    private int status;

    public List<DataBean> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getServer_time() {
        return server_time;
    }

    public int getStatus() {
        return status;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setServer_time(int server_time) {
        this.server_time = server_time;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Static nested, so it can be created without an enclosing StickerResJson instance; the same
     * holds for ConfBean and MaterialBean.
     */
    public static class DataBean {
        /**
         * Null until set, and returned directly by getConf without copying.
         */
        private List<ConfBean> conf;
        private String desc;
        private String icon;
        /**
         * id, name, desc and icon here are separate from the same-named fields in MaterialBean.
         */
        private int id;
        private String name;
        /**
         * This sort_num is stored apart from ConfBean's sort_num, and no ordering is applied in
         * this class.
         */
        private int sort_num;

        public List<ConfBean> getConf() {
            return conf;
        }

        public String getDesc() {
            return desc;
        }

        public String getIcon() {
            return icon;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getSort_num() {
            return sort_num;
        }

        public void setConf(List<ConfBean> conf) {
            this.conf = conf;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSort_num(int sort_num) {
            this.sort_num = sort_num;
        }

        /**
         * One ConfBean carries at most one MaterialBean, which stays null until setMaterial.
         */
        public static class ConfBean {
            /**
             * Every int field defaults to 0 until its setter runs, including the is_ fields.
             */
            private int g_id;
            private int is_h_banner;
            private int is_h_cell;
            /**
             * The is_ values are ints rather than booleans, so callers test their numeric value.
             */
            private int is_hot;
            private int is_lock;
            private int is_m_banner;
            private int is_new;
            private int is_paid;
            private int is_rec;
            private MaterialBean material;
            /**
             * Both version bounds are kept as Strings; any comparison between them happens outside
             * this class.
             */
            private String max_version;
            private String min_version;
            private int position;
            private int sort_num;
            private String uniqid;
            /**
             * update_time is an int like server_time and has the same range limit.
             */
            private int update_time;

            public int getG_id() {
                return g_id;
            }

            public int getIs_h_banner() {
                return is_h_banner;
            }

            public int getIs_h_cell() {
                return is_h_cell;
            }

            public int getIs_hot() {
                return is_hot;
            }

            public int getIs_lock() {
                return is_lock;
            }

            public int getIs_m_banner() {
                return is_m_banner;
            }

            public int getIs_new() {
                return is_new;
            }

            public int getIs_paid() {
                return is_paid;
            }

            public int getIs_rec() {
                return is_rec;
            }

            public MaterialBean getMaterial() {
                return material;
            }

            public String getMax_version() {
                return max_version;
            }

            public String getMin_version() {
                return min_version;
            }

            public int getPosition() {
                return position;
            }

            public int getSort_num() {
                return sort_num;
            }

            public String getUniqid() {
                return uniqid;
            }

            public int getUpdate_time() {
                return update_time;
            }

            public void setG_id(int g_id) {
                this.g_id = g_id;
            }

            public void setIs_h_banner(int is_h_banner) {
                this.is_h_banner = is_h_banner;
            }

            public void setIs_h_cell(int is_h_cell) {
                this.is_h_cell = is_h_cell;
            }

            public void setIs_hot(int is_hot) {
                this.is_hot = is_hot;
            }

            public void setIs_lock(int is_lock) {
                this.is_lock = is_lock;
            }

            public void setIs_m_banner(int is_m_banner) {
                this.is_m_banner = is_m_banner;
            }

            public void setIs_new(int is_new) {
                this.is_new = is_new;
            }

            public void setIs_paid(int is_paid) {
                this.is_paid = is_paid;
            }

            public void setIs_rec(int is_rec) {
                this.is_rec = is_rec;
            }

            public void setMaterial(MaterialBean material) {
                this.material = material;
            }

            public void setMax_version(String max_version) {
                this.max_version = max_version;
            }

            public void setMin_version(String min_version) {
                this.min_version = min_version;
            }

            public void setPosition(int position) {
                this.position = position;
            }

            public void setSort_num(int sort_num) {
                this.sort_num = sort_num;
            }

            public void setUniqid(String uniqid) {
                this.uniqid = uniqid;
            }

            public void setUpdate_time(int update_time) {
                this.update_time = update_time;
            }

            /**
             * Holds one item's descriptive fields; every String field stays null until set.
             */
            public static class MaterialBean {
                private String banner;
                private int data_number;
                /**
                 * data_number and data_size are ints, so each is limited to the int range.
                 */
                private int data_size;
                /**
                 * data_zip, image, thumbs, banner and icon are kept as plain Strings with no
                 * parsing.
                 */
                private String data_zip;
                private String desc;
                private String icon;
                private int id;
                private String image;
                private String name;
                private String thumbs;

                public String getBanner() {
                    return banner;
                }

                public int getData_number() {
                    return data_number;
                }

                public int getData_size() {
                    return data_size;
                }

                public String getData_zip() {
                    return data_zip;
                }

                public String getDesc() {
                    return desc;
                }

                public String getIcon() {
                    return icon;
                }

                public int getId() {
                    return id;
                }

                public String getImage() {
                    return image;
                }

                public String getName() {
                    return name;
                }

                public String getThumbs() {
                    return thumbs;
                }

                public void setBanner(String banner) {
                    this.banner = banner;
                }

                public void setData_number(int data_number) {
                    this.data_number = data_number;
                }

                public void setData_size(int data_size) {
                    this.data_size = data_size;
                }

                public void setData_zip(String data_zip) {
                    this.data_zip = data_zip;
                }

                public void setDesc(String desc) {
                    this.desc = desc;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public void setImage(String image) {
                    this.image = image;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setThumbs(String thumbs) {
                    this.thumbs = thumbs;
                }
            }
        }
    }
}
