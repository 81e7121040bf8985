/*
 * Contract with two no-argument void methods, start() and end(), for presenters to implement.
 */
package com.velnerio.projectframework.base.presenter;

public interface BasePresenter {

    void start();

    void end();
}
