package com.velnerio.projectframework.entity;

/**
 * 版本信息（AppModel.getVersionInformation 的结果）；调用方尚未读取任何字段
 */
public class UpdateInformationEntity {
}
