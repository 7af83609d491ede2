/*
 * Integer result codes for a file upload. 1 means success and 2 through 7 each name a distinct
 * failure cause, so results can be compared with ==.
 */
package com.evmevia.wqzbsq.defines;

public class FileUploadDefines {

    /**
     * 上传成功
     */
    public static final int UPLOAD_SUCCESS = 1;

    /**
     * 上传文件不存在
     */
    public static final int UPLOAD_FILE_NOT_EXISTS = 2;

    /**
     * 服务器错误
     */
    public static final int UPLOAD_SERVER_ERROR = 3;

    /**
     * URL错误
     */
    public static final int UPLOAD_SERVER_URL_ERROR = 4;

    /**
     * 协议错误
     */
    public static final int UPLOAD_PROTOCAL_ERROR = 5;

    /**
     * 输入流错误
     */
    public static final int UPLOAD_IOSTREAM_ERROR = 6;

    /**
     * 未知错误
     */
    public static final int UPLOAD_UNKNOW_ERROR = 7;

}
