/*
 * Field-less Serializable class; its fixed serialVersionUID keeps serialized instances readable if
 * the class changes.
 */
package com.velnerio.projectframework.engin.bean;

import java.io.Serializable;

/**
 * 发票实体类（开票）
 *
 */
public class BeanInvoiceInfo implements Serializable {

    private static final long serialVersionUID = 3619855069119417048L;
}
