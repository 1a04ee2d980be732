/*
 * Adds no methods or fields to the app-open callback interface it implements.
 */
package com.valtelor.eraser;

public final class DefaultAppOpenCallback implements BackgroundEraseApplication.AppOpenAdCallback {
}
