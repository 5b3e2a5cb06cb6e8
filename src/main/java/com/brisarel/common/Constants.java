/*
 * Holds app-wide values: network type codes 0 to 7, the mutable current network type starting at
 * TYPE_OTHER_NET, and the OK_CODE and FALSE_CODE results that ATRP stores under its code key.
 */
package com.brisarel.common;

public class Constants {
    public static boolean isLog = false;

    public final static int TYPE_NET_WORK_DISABLED = 0;// 断网

    public final static int TYPE_MNO_CM = 1;// 中国移动

    public final static int TYPE_MNO_CU = 2;// 中国联通

    public final static int TYPE_MNO_CT = 3;// 中国电信

    public final static int TYPE_CM_CU_WAP = 4;// 中国移动联通wap

    public final static int TYPE_CT_WAP = 5;// 中国电信wap

    public final static int TYPE_OTHER_NET = 6;// 其它网络

    public final static int TYPE_WIFI = 7;// wifi

    public static int CURRENT_NET_WORK_TYPE = TYPE_OTHER_NET;
    public static final int OK_CODE = 0;
    public static final int FALSE_CODE = 1;

    public static final int RESULT_BACK_CODE = 0;
}
