package com.velnerio.projectframework.entity;

/**
 * 站点列表项（AppModel.getStationList 的结果）；调用方尚未读取任何字段
 */
public class StationEntity {
}
