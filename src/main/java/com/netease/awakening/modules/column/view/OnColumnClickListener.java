/*
 * Declares a listener interface with no methods, so implementing it requires nothing.
 */
package com.netease.awakening.modules.column.view;

public interface OnColumnClickListener {

}
