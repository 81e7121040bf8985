/*
 * Result of one file upload, read through getFilePath.
 */
package com.velnerio.projectframework.entity;

/**
 * 上传文件的结果：filePath 服务器上的相对路径
 */
public class UploadItemEntity {
    private String filePath;

    public String getFilePath() {
        return filePath;
    }
}
