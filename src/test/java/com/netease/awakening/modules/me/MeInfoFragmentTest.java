/*
 * Edits the signed-in user's profile through MeInfoFragment hosted in SigFragmentActivity. Each
 * test changes a field through the screen and reads it back from the server's userInfo.do. Some
 * tests replace DownloadClient's OkHttpClient with one whose interceptor fails or records
 * requests. tearDown installs a fresh client and resets StandIn so neither leaks into the next
 * test. Results from the editor, camera and crop are handed to the fragment by hand, using the
 * request codes the tests pass in (100, 101 and 103).
 */
package com.netease.awakening.modules.me;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.ui.SigFragmentActivity;
import com.netease.awakeing.ui.web.BrowserActivity;
import com.netease.awakening.R;
import com.netease.awakening.host.Host;
import com.netease.awakening.modules.StandIn;
import com.netease.awakening.modules.me.ui.MeInfoEditActivity;
import com.netease.awakening.modules.me.ui.MeInfoFragment;
import com.netease.vopen.download.DownloadClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandIn.TestApp.class)
public class MeInfoFragmentTest {
    static {
        StandIn.BASE.length();
    }

    private SigFragmentActivity host;

    @After
    public void tearDown() {
        // Without this, an interceptor installed by one test would keep failing or recording
        // requests in the tests after it.
        DownloadClient.getInstance().setHttpClient(new OkHttpClient());
        StandIn.reset();
    }

    /**
     * Signs in first because every row shows and saves the current user's data. The fragment is
     * the first one in the host.
     */
    private MeInfoFragment open() {
        StandIn.signIn("alice");
        SigFragmentActivity.start(RuntimeEnvironment.getApplication(), null, MeInfoFragment.class);
        host = StandIn.launched(SigFragmentActivity.class);
        return (MeInfoFragment) host.getSupportFragmentManager().getFragments().get(0);
    }

    private void waitForRow(final int row, final String text) {
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((TextView) host.findViewById(row).findViewById(R.id.right_text)).getText().toString());
            }
        });
    }

    private static JsonObject me() {
        // Reads the user's profile with the current token and returns its data object, so each
        // assert sees what the server stored.
        return StandIn.post("/awakening/mob/user/userInfo.do", AccountManager.getInstance().getToken()).getAsJsonObject("data");
    }

    /** The nickname editor refuses a name too long, saves a valid one and hands it back to the row. */
    @Test
    public void editsTheNickname() {
        open();
        host.findViewById(R.id.setting_nike_name).performClick();
        // The nickname row starts its editor for a result, and the editor is built from that same
        // intent.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        MeInfoEditActivity editor = Robolectric.buildActivity(MeInfoEditActivity.class, started.intent).setup().get();
        EditText input = (EditText) editor.findViewById(R.id.edit_content);
        assertEquals("Alice", input.getText().toString());

        // A nine-character name is rejected: the nick_length toast appears and the editor stays
        // open.
        input.setText("一二三四五六七八九");
        shadowOf(editor).clickMenuItem(R.id.action_confirm);
        assertEquals(editor.getString(R.string.nick_length), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        input.setText("Ally_2");
        shadowOf(editor).clickMenuItem(R.id.action_confirm);
        final MeInfoEditActivity screen = editor;
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The editor's result intent is handed back to the host by hand, since the editor was
        // built separately. Only then does the row show the new name.
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        waitForRow(R.id.setting_nike_name, "Ally_2");
        assertEquals("Ally_2", me().get("nickName").getAsString());
    }

    private static void choose(int position) {
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.list_view);
        // Uses the position as the item id too, and clicks the row built for that position in the
        // latest popup's list.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
    }

    /** Gender comes from a popup list, the birthday from the date picker, the region from the province/city wheels loaded from the server. */
    @Test
    public void changesGenderBirthdayAndRegion() {
        open();
        host.findViewById(R.id.setting_sex).performClick();
        choose(1);
        // Index 1 in the gender list must match both the text in the row and the value 1 stored on
        // the server.
        waitForRow(R.id.setting_sex, host.getResources().getStringArray(R.array.me_info_gender)[1]);
        assertEquals(1, me().get("gender").getAsInt());

        host.findViewById(R.id.setting_birth_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so (1990, 2, 7) is 7 March 1990, shown and stored as
        // "1990-3-7" without zero padding.
        picker.updateDate(1990, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForRow(R.id.setting_birth_date, "1990-3-7");
        assertEquals("1990-3-7", me().get("age").getAsString());

        host.findViewById(R.id.setting_region).performClick();
        final PopupWindow[] wheels = new PopupWindow[1];
        // The wheels appear only after the province data loads, so the test polls until the latest
        // popup holds a wheel_view.
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                wheels[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return wheels[0].getContentView().findViewById(R.id.wheel_view) != null;
            }
        });
        wheels[0].getContentView().findViewById(R.id.ok).performClick(); // first province, middle city
        waitForRow(R.id.setting_region, "Chaoyang");
        // The row shows only the city, while the server stores province and city separated by a
        // space.
        assertEquals("Beijing Chaoyang", me().get("address").getAsString());
    }

    /** A failed province load opens nothing (and doesn't break the page): the next tap shows the wheels. */
    @Test
    public void failedRegionLoadIsDropped() {
        final AtomicInteger calls = new AtomicInteger();
        DownloadClient.getInstance().setHttpClient(new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // getAndIncrement returns 0 only on the first call to getCitiesInfo.do, so only
                // that call fails. Every later call reaches the server.
                if (chain.request().url().encodedPath().endsWith("/getCitiesInfo.do") && calls.getAndIncrement() == 0) {
                    throw new IOException("offline");
                }
                return chain.proceed(chain.request());
            }
        }).build());
        open();
        host.findViewById(R.id.setting_region).performClick();
        // Once the count reaches 1, the failed request has been made. Nothing is opened, and the
        // page stays usable.
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return calls.get() == 1;
            }
        });
        // This second tap makes call number two, which gets through, so the wheels are expected to
        // open.
        host.findViewById(R.id.setting_region).performClick();
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return shown != null && shown.getContentView().findViewById(R.id.wheel_view) != null;
            }
        });
    }

    /** The password row opens the account's password page in the in-app browser. */
    @Test
    public void opensThePasswordPage() {
        open();
        host.findViewById(R.id.me_set_pwd).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        // The URL is StandIn.BASE, then the password path, then the current token as the ticket
        // parameter.
        assertEquals(StandIn.BASE + "/account/password.do?ticket=" + AccountManager.getInstance().getToken(),
                page.getStringExtra("PARAM_URL"));
    }

    /** The camera writes to a file handed out through the file provider, which the crop then reads. */
    @Test
    public void cameraShotGoesThroughTheFileProviderToTheCrop() {
        // Both permissions are granted up front, so the click goes straight to the avatar choices
        // instead of a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        MeInfoFragment page = open();
        host.findViewById(R.id.setting_avatar).performClick();
        // Avatar choice 1 is expected to start the camera, with its output pointing to a content
        // URI under the app's file provider authority.
        choose(1);
        Intent camera = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.netease.awakening.fileprovider", shot.getAuthority());

        // Code 101 with no data stands for the camera's result. The crop it starts must read the
        // same URI the camera wrote to.
        page.onActivityResult(101, Activity.RESULT_OK, null);
        assertEquals(shot, shadowOf(host).getNextStartedActivityForResult().intent.getData());
    }

    /** A cropped avatar is uploaded under its file name, then saved as the avatar. */
    @Test
    public void uploadsTheCroppedAvatarUnderItsFileName() throws Exception {
        final List<String> uploads = new ArrayList<>();
        // Copies each upload.do request body into a string before passing the request on, so the
        // multipart headers can be inspected.
        DownloadClient.getInstance().setHttpClient(new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                if (chain.request().url().encodedPath().endsWith("/upload.do")) {
                    Buffer body = new Buffer();
                    chain.request().body().writeTo(body);
                    uploads.add(body.readUtf8());
                }
                return chain.proceed(chain.request());
            }
        }).build());
        MeInfoFragment page = open();
        // Code 100 with a content URI stands for a picked gallery image. It starts the crop, whose
        // output URI names the local file to fill.
        page.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Uri cropped = shadowOf(host).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(cropped.getPath());
        FileOutputStream out = new FileOutputStream(file);
        // Three bytes are written to the crop output so the upload has a file to send.
        out.write(new byte[]{1, 2, 3});
        out.close();

        // Code 103 stands for the finished crop. The avatar is saved once its URL on the server
        // contains /upload/.
        page.onActivityResult(103, Activity.RESULT_OK, null);
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return me().get("avatar").getAsString().contains("/upload/");
            }
        });
        assertEquals(1, uploads.size());
        // Exactly one upload is expected, and its multipart filename must match the crop file's
        // name. The body is passed as the failure message.
        assertTrue(uploads.get(0), uploads.get(0).contains("filename=\"" + file.getName() + "\""));
    }
}
