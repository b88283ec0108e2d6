/*
 * Shared intent keys, a cap of six selected pictures, and request and result codes for picking and
 * viewing images.
 */
package com.belravia.activity.utils;

public class MainConstant {

    public static final String IMG_LIST = "img_list";
    public static final String PIC_PATH = "pic_path";
    public static final String POSITION = "position";
    public static final int MAX_SELECT_PIC_NUM = 6;
    public static final int REQUEST_CODE_MAIN = 10;
    public static final int RESULT_CODE_VIEW_IMG = 11;

}
