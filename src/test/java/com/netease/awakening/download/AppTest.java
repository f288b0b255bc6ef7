package com.netease.awakening.download;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Base of the tests that run on AppUnderTest. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public abstract class AppTest {
}
