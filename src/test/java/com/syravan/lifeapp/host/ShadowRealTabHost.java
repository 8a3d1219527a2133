/* Host harness: lets the real TabHost code run under Robolectric (its own shadow fakes it). */
package com.syravan.lifeapp.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {
}
