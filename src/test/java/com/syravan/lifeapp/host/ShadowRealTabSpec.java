/* Host harness: lets the real TabHost.TabSpec code run under Robolectric. */
package com.syravan.lifeapp.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

@Implements(TabHost.TabSpec.class)
public class ShadowRealTabSpec {
}
