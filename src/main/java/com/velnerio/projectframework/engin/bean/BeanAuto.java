/*
 * Empty Serializable type with a fixed serialVersionUID, so Java serialization does not derive one
 * from the class shape.
 */
package com.velnerio.projectframework.engin.bean;

import java.io.Serializable;

public class BeanAuto implements Serializable {
    private static final long serialVersionUID = -8150316933716192877L;
}
