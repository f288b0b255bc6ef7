package com.netease.awakening.download;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Base of the tests that run on AppUnderTest. The app's start-up leaves state in singletons
 * (database, account, analytics, router, rx hooks), so these tests get a sandbox of their own: an
 * instrumented-package list that no other test uses is part of Robolectric's sandbox key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class, instrumentedPackages = "com.netease.awakening.download.sandbox")
public abstract class AppTest {
}
