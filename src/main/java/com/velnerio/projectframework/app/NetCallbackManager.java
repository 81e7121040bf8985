/*
 * Empty public class in the app package with no fields or methods.
 */
package com.velnerio.projectframework.app;

public class NetCallbackManager {
}
