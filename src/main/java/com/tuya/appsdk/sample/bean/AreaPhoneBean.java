/*
 * Serializable record for one area phone entry, with public code, locale, name and pinyin fields;
 * the nested comparator orders entries by name_py, ignoring case.
 */
package com.tuya.appsdk.sample.bean;

import java.io.Serializable;
import java.util.Comparator;

public class AreaPhoneBean implements Serializable {


    /**
     * code : AD
     * locale : 安道尔
     * en_name : Andorra
     */
    public String code;
    public String locale;
    public String fisrtSpell;
    public String name;
    public String en_name;
    public String name_py;
    public static class ComparatorPY implements Comparator<AreaPhoneBean> {

        @Override
        public int compare(AreaPhoneBean t1, AreaPhoneBean t2) {
            // Throws NullPointerException if either entry's name_py is null.
            return t1.name_py.compareToIgnoreCase(t2.name_py);
        }
    }


}
