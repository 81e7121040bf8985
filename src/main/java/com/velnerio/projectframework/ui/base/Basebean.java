/*
 * Serializable greenDAO entity for one cached station row, with an auto-assigned Long key, fifteen
 * positional string columns and yingyezhuangtai, plus plain getters and setters and a toString
 * that prints every field. Every column is a String, so values the header lists as numbers, such
 * as the coordinates or the order count, are stored as text and must be parsed by whoever reads
 * them.
 */
package com.velnerio.projectframework.ui.base;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import java.io.Serializable;

/**
 * 站点缓存实体（greenDAO 表 BASEBEAN，由 gen/BasebeanDao 映射）
 * arg1 id, arg2 站名, arg3 电话, arg4 图片, arg5 纬度, arg6 经度, arg7 说明, arg8 订单量, arg9 星级, arg10 序号
 */
@Entity
public class Basebean implements Serializable {
    /**
     * A fixed version id keeps serialized instances readable while the fields stay compatible;
     * changing it makes data serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * _id is a Long rather than a long so that null can mean "not yet stored". With autoincrement,
     * greenDAO assigns the key when a bean with a null _id is inserted.
     */
    @Id(autoincrement = true)
    private Long _id;
    private String arg1;
    private String arg2;
    private String arg3;
    private String arg4;
    private String arg5;
    private String arg6;
    private String arg7;
    private String arg8;
    private String arg9;
    private String arg10;
    private String arg11;
    private String arg12;
    private String arg13;
    private String arg14;
    private String arg15;
    private String yingyezhuangtai;

    /**
     * Leaves every field null, including _id, so inserting such a bean lets the database assign a
     * new key.
     */
    public Basebean() {
    }

    /**
     * The arguments are positional and all sixteen values after _id are Strings, so swapping two
     * of them still compiles and silently puts values in the wrong columns. Keep the order _id,
     * arg1 to arg15, then yingyezhuangtai.
     */
    public Basebean(Long _id, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10, String arg11, String arg12, String arg13, String arg14, String arg15, String yingyezhuangtai) {
        this._id = _id;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
        this.arg5 = arg5;
        this.arg6 = arg6;
        this.arg7 = arg7;
        this.arg8 = arg8;
        this.arg9 = arg9;
        this.arg10 = arg10;
        this.arg11 = arg11;
        this.arg12 = arg12;
        this.arg13 = arg13;
        this.arg14 = arg14;
        this.arg15 = arg15;
        this.yingyezhuangtai = yingyezhuangtai;
    }

    /**
     * Null until a key is set here or assigned on insert.
     */
    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getArg1() {
        return arg1;
    }

    public void setArg1(String arg1) {
        this.arg1 = arg1;
    }

    public String getArg2() {
        return arg2;
    }

    public void setArg2(String arg2) {
        this.arg2 = arg2;
    }

    public String getArg3() {
        return arg3;
    }

    public void setArg3(String arg3) {
        this.arg3 = arg3;
    }

    public String getArg4() {
        return arg4;
    }

    public void setArg4(String arg4) {
        this.arg4 = arg4;
    }

    public String getArg5() {
        return arg5;
    }

    public void setArg5(String arg5) {
        this.arg5 = arg5;
    }

    public String getArg6() {
        return arg6;
    }

    public void setArg6(String arg6) {
        this.arg6 = arg6;
    }

    public String getArg7() {
        return arg7;
    }

    public void setArg7(String arg7) {
        this.arg7 = arg7;
    }

    public String getArg8() {
        return arg8;
    }

    public void setArg8(String arg8) {
        this.arg8 = arg8;
    }

    public String getArg9() {
        return arg9;
    }

    public void setArg9(String arg9) {
        this.arg9 = arg9;
    }

    public String getArg10() {
        return arg10;
    }

    public void setArg10(String arg10) {
        this.arg10 = arg10;
    }

    public String getArg11() {
        return arg11;
    }

    public void setArg11(String arg11) {
        this.arg11 = arg11;
    }

    public String getArg12() {
        return arg12;
    }

    public void setArg12(String arg12) {
        this.arg12 = arg12;
    }

    public String getArg13() {
        return arg13;
    }

    public void setArg13(String arg13) {
        this.arg13 = arg13;
    }

    public String getArg14() {
        return arg14;
    }

    public void setArg14(String arg14) {
        this.arg14 = arg14;
    }

    public String getArg15() {
        return arg15;
    }

    public void setArg15(String arg15) {
        this.arg15 = arg15;
    }

    public String getYingyezhuangtai() {
        return yingyezhuangtai;
    }

    public void setYingyezhuangtai(String yingyezhuangtai) {
        this.yingyezhuangtai = yingyezhuangtai;
    }

    /**
     * Prints the fields in declaration order. A null field prints as arg1=null and an empty one as
     * arg1='', so the two stay distinguishable in logs.
     */
    @Override
    public String toString() {
        return "Basebean{" +
                "_id=" + _id +
                ", arg1='" + arg1 + '\'' +
                ", arg2='" + arg2 + '\'' +
                ", arg3='" + arg3 + '\'' +
                ", arg4='" + arg4 + '\'' +
                ", arg5='" + arg5 + '\'' +
                ", arg6='" + arg6 + '\'' +
                ", arg7='" + arg7 + '\'' +
                ", arg8='" + arg8 + '\'' +
                ", arg9='" + arg9 + '\'' +
                ", arg10='" + arg10 + '\'' +
                ", arg11='" + arg11 + '\'' +
                ", arg12='" + arg12 + '\'' +
                ", arg13='" + arg13 + '\'' +
                ", arg14='" + arg14 + '\'' +
                ", arg15='" + arg15 + '\'' +
                ", yingyezhuangtai='" + yingyezhuangtai + '\'' +
                '}';
    }
}
