/*
 * Generic view contract whose single method, setPresenter, hands the view a presenter of type T.
 */
package com.velnerio.projectframework.base.view;

public interface BaseView<T> {

    void setPresenter(T presenter);

}
