/*
 * An empty support-library Fragment that adds nothing to Fragment's behaviour.
 */
package com.netease.vopen.view;

import android.support.v4.app.Fragment;

public class TabFragment extends Fragment{
}
