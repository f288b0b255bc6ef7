package com.netease.awakeing.react;

import com.netease.awakeing.TestApp;
import com.netease.awakeing.base.BaseApplication;
import com.netease.awakeing.config.AppEnvironment;
import com.netease.awakeing.db.SubAppDao;
import com.netease.awakeing.react.beans.SubAppBean;
import com.netease.awakeing.utils.FileUtil;
import com.netease.awakening.host.Host;
import com.netease.vopen.net.ApiResponse;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class UpdateManagerTest {

    @BeforeClass
    public static void server() {
        StandInServer.ensureStarted();
    }

    /**
     * With the built-in config unpacked at start, checkUpdate asks the server for the config and
     * the sub-app packages; a package whose signed md5 can't be verified stays pending.
     */
    @Test
    public void checkUpdateFetchesConfigAndMarksNewPackagesPending() {
        new UpdateManager().checkUpdate();
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppEnvironment.getPackageUpdateTime() > 0 && AppEnvironment.getConfigUpdateTime() > 0;
            }
        });
        assertEquals(86400000d, AppEnvironment.getMixConfig().configUpdateInterval, 0);
        SubAppBean app = SubAppDao.getInstance().getByName("cashlist");
        assertEquals(0, app.updateState);
        assertTrue(SubAppDao.getInstance().getPending().size() == 1);
    }

    /**
     * A config naming a new common bundle is kept only once that bundle is unpacked; when its
     * download can't be verified, the next config check still keeps the built-in config.
     */
    @Test
    public void configWithUnverifiedCommonBundleIsNotKeptOnTheNextCheck() {
        ApiResponse reply = new ApiResponse();
        reply.code = 200;
        reply.data = "{\"commonBundleVersion\":\"2\",\"commonBundleUrl\":\""
                + StandInServer.ensureStarted() + "/files/common-2.zip\"}";
        UpdateManager manager = new UpdateManager();
        manager.onResult(1001, null, reply);
        final File archive = new File(BaseApplication.tmpDir, "common.bundle.zip");
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return archive.exists() && AppEnvironment.isReactEnabled();
            }
        });
        manager.onResult(1001, null, reply);
        assertEquals("1", AppEnvironment.getMixConfig().commonBundleVersion);
    }

    /**
     * A sub-app archive whose entries name their folder only in the path, with no folder entries,
     * unpacks into the bundle directory the way UpdateManager installs it.
     */
    @Test
    public void subAppArchiveWithoutFolderEntriesUnpacksIntoItsFolders() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("cashlist/res/index.bundle"));
        zip.write("// cashlist\n".getBytes("UTF-8"));
        zip.close();
        String targetDir = BaseApplication.mappBundleDir + File.separator;
        FileUtil.unzipStream(new ByteArrayInputStream(bytes.toByteArray()), targetDir);
        assertTrue(new File(targetDir, "cashlist/res/index.bundle").isFile());
    }
}
