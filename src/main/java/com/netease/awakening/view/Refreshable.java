/*
 * Declares a single refresh() call that implementing classes provide.
 */
package com.netease.awakening.view;

public interface Refreshable {
     void refresh();
}
