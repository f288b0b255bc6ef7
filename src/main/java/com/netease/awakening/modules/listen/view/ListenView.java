/*
 * Marker view type for the listen screen; declares no methods.
 */
package com.netease.awakening.modules.listen.view;

public interface ListenView {
}
