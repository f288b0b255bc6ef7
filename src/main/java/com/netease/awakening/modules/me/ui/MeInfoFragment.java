/*
 * Shows the current user's profile rows and lets each be changed, sending every change to
 * `ProfilePresenter` with an integer field type: 0 avatar, 1 nickname, 2 gender, 3 birth date, 4
 * region, 5 signature. The rows are filled from `AccountManager`'s user info. `onClick` opens each
 * row's editor: `MeInfoEditActivity` for nickname and signature, popup lists for the avatar source
 * and gender, a date dialog, and a province/city wheel popup; the password row asks the presenter
 * to refresh login instead. An avatar change goes album or camera, then crop, then upload, then
 * `updateField`. The presenter answers through the `ProfileView` callbacks, where
 * `onModifySuccess` updates `userInfo`, the row and a toast, and `onModifyFailed` toasts.
 */
package com.netease.awakening.modules.me.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.account.bean.UserInfoBean;
import com.netease.awakeing.base.ui.BaseFragment;
import com.netease.awakeing.base.ui.BasePermissionActivity;
import com.netease.awakeing.route.UrlOpener;
import com.netease.awakening.R;
import com.netease.awakening.app.App;
import com.netease.awakening.modules.me.bean.GenderBean;
import com.netease.awakening.modules.me.bean.PickImgBean;
import com.netease.awakening.modules.me.bean.ProvinceBean;
import com.netease.awakening.modules.me.callback.ProfileView;
import com.netease.awakening.modules.me.presenter.ProfilePresenter;
import com.netease.awakening.view.SettingItemView;
import com.netease.awakening.view.SpinnerDatePickerDialog;
import com.netease.vopen.utils.DialogTool;
import com.netease.vopen.utils.ToastUtil;
import com.netease.vopen.utils.cache.CacheCallback;
import com.netease.vopen.utils.cache.CacheManager;
import com.netease.vopen.utils.file.FileHelper;
import com.netease.vopen.utils.image.ImageUtil;
import com.netease.vopen.view.popup.ChoosePopupWindow;
import com.netease.vopen.view.wheel.adapter.WheelTextAdapter;
import com.netease.vopen.view.wheel.widget.WheelChangedListener;
import com.netease.vopen.view.wheel.widget.WheelScrollListener;
import com.netease.vopen.view.wheel.widget.WheelView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @desc 资料设置页面
 */
public class MeInfoFragment extends BaseFragment implements View.OnClickListener, ProfileView {
    /**
     * Read in `initListeners`. `onModifySuccess` changes its fields with setters, and `onClick`
     * reads the nickname and signature from it, so it must be non-null before those rows are
     * tapped.
     */
    private UserInfoBean userInfo;
    /**
     * Latest province list, taken from the cache or from the presenter.
     */
    private List<ProvinceBean> provinces;

    @BindView(R.id.setting_avatar)
    protected View settingAvatar = null;
    @BindView(R.id.me_info_avatar)
    protected SimpleDraweeView meInfoAvatar = null;

    @BindView(R.id.setting_nike_name)
    protected SettingItemView settingNikeName = null;
    @BindView(R.id.setting_birth_date)
    protected SettingItemView settingBirthDate = null;
    @BindView(R.id.setting_sex)
    protected SettingItemView settingSex = null;
    @BindView(R.id.setting_region)
    protected SettingItemView settingRegion = null;
    @BindView(R.id.setting_person_sign)
    protected View settingPersonSign = null;
    @BindView(R.id.my_person_sign)
    protected TextView personSign = null;
    @BindView(R.id.me_set_pwd)
    protected SettingItemView setPwdView;
    private ProfilePresenter presenter;

    /**
     * Carries the image location between activity results. The camera step stores its capture uri
     * here. Step 100 or 101 then points it at the crop output file, and step 103 uploads its path.
     */
    private Uri imageUri;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me_info;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in `onCreate` so it exists before any view callback can use it.
        presenter = new ProfilePresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initData() {
        // Every row routes to `onClick` below, which switches on the view id.
        getActivity().setTitle(R.string.me_info_edit);
        settingAvatar.setOnClickListener(this);
        settingNikeName.setOnClickListener(this);
        settingSex.setOnClickListener(this);
        settingBirthDate.setOnClickListener(this);
        settingRegion.setOnClickListener(this);
        settingPersonSign.setOnClickListener(this);
        setPwdView.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        // Each row shows the stored value; the gender number indexes `me_info_gender`, so it must
        // be 0, 1 or 2.
        userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo != null) {
            meInfoAvatar.setImageURI(userInfo.getAvatar());
            settingNikeName.setRightInfo(userInfo.getNickName());
            String gender = getResources().getStringArray(R.array.me_info_gender)[userInfo.getGender()];
            settingSex.setRightInfo(gender);
            settingBirthDate.setRightInfo(userInfo.getAge());
            settingRegion.setRightInfo(userInfo.getAddress());
            // A blank signature leaves the layout's own text in place.
            if (userInfo.getSignature() != null && !TextUtils.isEmpty(userInfo.getSignature().trim())) {
                personSign.setText(userInfo.getSignature());
            }
        }
        boolean isPwdSet = AccountManager.getInstance().isPasswordSet();
        setPwdView.setRightInfo(isPwdSet ? "已设置" : "未设置");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_avatar://头像设置
                showAvatarPicker();
                break;
            case R.id.setting_nike_name://昵称设置
                // Type 1 also becomes the request code, and the result comes back through the
                // default branch of `onActivityResult`.
                MeInfoEditActivity.start(getActivity(), 1, userInfo.getNickName());
                break;
            case R.id.setting_sex://性别设置
                showGenderPicker();
                break;
            case R.id.setting_birth_date://生日设置
                showBirthDatePicker();
                break;
            case R.id.setting_region://地区设置
                showRegionPicker();
                break;
            case R.id.setting_person_sign://个人签名
                // Type 5 edits the signature with the same request-code round trip.
                MeInfoEditActivity.start(getActivity(), 5, userInfo.getSignature());
                break;
            case R.id.me_set_pwd://登录密码设置
                // The password row opens no editor here. The presenter may reply through
                // `onShowLoading` or `onShowToast`.
                presenter.refreshLogin(App.appContext);
                break;
            default:
                break;
        }
    }

    /**
     * Offers two choices flagged 0 (album) and 1 (camera). The handler branches on the chosen
     * item's flag, not on its raw position.
     */
    private void showAvatarPicker() {
        final List<PickImgBean> items = new ArrayList<>();
        items.add(new PickImgBean(0, getString(R.string.pick_from_album)));
        items.add(new PickImgBean(1, getString(R.string.pick_by_camera)));
        DialogTool.showPopupList(getContext(), items, new ChoosePopupWindow.OnItemChooseListener() {
            @Override
            public void onItemChoose(ChoosePopupWindow popupWindow, int position) {
                popupWindow.dismiss();

                // The host activity must be a `BasePermissionActivity`, or this cast throws. Each
                // action runs only after the permission is granted.
                if (items.get(position).flag == 0) {
                    ((BasePermissionActivity) getActivity()).requestStoragePermission(new BasePermissionActivity.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            ImageUtil.openAlbum(getActivity());
                        }

                        @Override
                        public void onDenied() {

                        }
                    });
                } else {
                    ((BasePermissionActivity) getActivity()).requestCameraPermissions(new BasePermissionActivity.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // Makes a timestamp-named .jpeg under "image/" and keeps its camera
                            // uri in `imageUri` for the 101 result to crop.
                            File outputImage = FileHelper.createFile(getContext(), "image/", System.currentTimeMillis() + ".jpeg");
                            imageUri = ImageUtil.getCameraUri(getActivity(), outputImage.getPath());
                        }

                        @Override
                        public void onDenied() {

                        }
                    });
                }
            }
        });
    }

    /**
     * The flags 0–2 match indexes in `me_info_gender`, so the chosen flag can later index that
     * array again.
     */
    private void showGenderPicker() {
        final List<GenderBean> items = new ArrayList<>();
        String[] genderStr = getResources().getStringArray(R.array.me_info_gender);
        items.add(new GenderBean(0, genderStr[0]));
        items.add(new GenderBean(1, genderStr[1]));
        items.add(new GenderBean(2, genderStr[2]));
        DialogTool.showPopupList(getContext(), items, new ChoosePopupWindow.OnItemChooseListener() {
            @Override
            public void onItemChoose(ChoosePopupWindow popupWindow, int position) {
                popupWindow.dismiss();
                int gender = items.get(position).flag;
                showProgress(R.string.setting_sex);
                // The gender goes out as text, for example "1", and `onModifySuccess` parses it
                // back with `Integer.valueOf`.
                presenter.updateField(2, String.valueOf(gender));
            }
        });
    }

    private void showBirthDatePicker() {
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker's month is zero-based, hence +1, and nothing is zero-padded. For
                // example, 5 March 1990 arrives as (1990, 2, 5) and is sent as "1990-3-5".
                StringBuffer birthStr = new StringBuffer()
                        .append(year).append("-").append(monthOfYear + 1).append("-").append(dayOfMonth);
                showProgress(R.string.setting_birth);
                presenter.updateField(3, birthStr.toString());
            }
        };
        // The dialog always opens at today's date, not at the stored birthday.
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        SpinnerDatePickerDialog datePickerDialog = new SpinnerDatePickerDialog(getContext(), R.style.AppTheme_AppDate, dateListener, year, month, day);
        datePickerDialog.show();
    }

    /**
     * Uses the cached list when one exists. If the cache returns null or fails, the presenter
     * loads the list, and `onProvinceListLoaded` then caches it and opens the wheel, so later
     * visits read from the cache.
     */
    private void showRegionPicker() {
        CacheManager.getInstance().get(App.appContext, "province_city_list", new CacheCallback<List<ProvinceBean>>() {
            @Override
            public void onSuccess(List<ProvinceBean> data) {
                provinces = data;
                if (provinces != null) {
                    showRegionWheel(provinces);
                } else {
                    presenter.loadProvinces();
                }
            }

            @Override
            public void onError(String errMsg) {
                presenter.loadProvinces();
            }
        });
    }

    /**
     * True while the province wheel is scrolling. While it is set, the city list is not rebuilt
     * for every item passed; the rebuild happens once when scrolling finishes.
     */
    private boolean isScrolling = false;

    /**
     * Requires a non-empty list, because the first province's cities fill the city wheel at once.
     */
    private void showRegionWheel(final List<ProvinceBean> data) {
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        View view = mInflater.inflate(R.layout.age_choose_layout, null);
        // Full-screen and focusable. The root view's click listener below dismisses it when a tap
        // lands outside the content panel.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.pop_win_anim_style);
        popupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        View contentView = view.findViewById(R.id.content_bg);

        // Setting a listener, even null, makes the panel clickable. The panel then takes taps
        // inside it, so they don't reach the root view's dismiss handler.
        contentView.setOnClickListener(null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        final WheelView wheelView = (WheelView) view.findViewById(R.id.wheel_view);
        final WheelView cityWheel = (WheelView) view.findViewById(R.id.wheel_view_2);
        cityWheel.setVisibility(View.VISIBLE);

        wheelView.setViewAdapter(new ProvinceWheelAdapter(getActivity(), data));
        wheelView.setCurrentItem(0);
        setupCityWheel(cityWheel, data.get(0).cities);

        wheelView.addChangingListener(new WheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Rebuilds the city list on each change unless a scroll is in progress; that case
                // is handled in `onScrollingFinished`.
                if (!isScrolling) {
                    setupCityWheel(cityWheel, data.get(newValue).cities);
                }
            }
        });
        wheelView.addScrollingListener(new WheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                isScrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Clears the flag first, then loads the cities of the province the wheel stopped
                // on.
                isScrolling = false;
                int currentItem = wheelView.getCurrentItem();
                setupCityWheel(cityWheel, data.get(currentItem).cities);
            }
        });
        ((TextView) view.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pairs the selected province with the city at the city wheel's position. Type 4
                // sends both beans, and the popup closes without waiting for the reply.
                int current = wheelView.getCurrentItem();
                ProvinceBean proBean = data.get(current);
                ProvinceBean.City cityBean = data.get(current).cities.get(cityWheel.getCurrentItem());
                showProgress(R.string.setting_address);
                presenter.updateLocation(4, proBean, cityBean);
                popupWindow.dismiss();
            }
        });
        ((TextView) view.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * A new adapter replaces the old list, and the selection starts in the middle. For example, 11
     * cities select index 5, and an empty list selects 0.
     */
    private void setupCityWheel(WheelView cityWheel, List<ProvinceBean.City> cityList) {
        cityWheel.setViewAdapter(new CityWheelAdapter(getActivity(), cityList));
        cityWheel.setCurrentItem(cityList.size() / 2);
    }

    /**
     * Handles presenter replies and values returned by `MeInfoEditActivity`. The closing toast
     * indexes `me_info_array` by type, so every type used needs an entry there.
     */
    @Override
    public void onModifySuccess(int type, String newInfo) {
        dismissProgressDialog();
        switch (type) {
            case 0:
                // Only `userInfo` changes; the avatar view already shows the new url from
                // `onAvatarUploaded`.
                userInfo.setAvatar(newInfo);
                break;
            case 1:
                userInfo.setNickName(newInfo);
                settingNikeName.setRightInfo(newInfo);
                break;
            case 2:
                // `newInfo` must be a number string such as "2", or `Integer.valueOf` throws.
                int gender = Integer.valueOf(newInfo);
                userInfo.setGender(gender);
                String genderStr = getResources().getStringArray(R.array.me_info_gender)[userInfo.getGender()];
                settingSex.setRightInfo(genderStr);
                break;
            case 3:
                userInfo.setAge(newInfo);
                settingBirthDate.setRightInfo(newInfo);
                break;
            case 4:
                userInfo.setAddress(newInfo);
                settingRegion.setRightInfo(newInfo);
                break;
            case 5:
                // A blank signature shows the default text but stores the raw value.
                if (newInfo == null || TextUtils.isEmpty(newInfo.trim())) {
                    personSign.setText(R.string.default_person_sign);
                } else {
                    personSign.setText(newInfo);
                }
                userInfo.setSignature(newInfo);
                break;
        }
        String successStr = getString(R.string.me_info_modify_success, getResources().getStringArray(R.array.me_info_array)[type]);
        ToastUtil.showShortToast(getContext(), successStr);
    }

    @Override
    public void onModifyFailed(int type) {
        dismissProgressDialog();
        // Same array lookup as in `onModifySuccess`; `userInfo` and the rows are left as they
        // were.
        String failedStr = getString(R.string.me_info_modify_failed, getResources().getStringArray(R.array.me_info_array)[type]);
        ToastUtil.showShortToast(getContext(), failedStr);
    }

    @Override
    public void onProvinceListLoaded(List<ProvinceBean> dataList) {
        // Caches the list so the next `showRegionPicker` skips the presenter.
        this.provinces = dataList;
        CacheManager.getInstance().put(App.appContext, "province_city_list", provinces);
        showRegionWheel(provinces);
    }

    @Override
    public void onAvatarUploaded(String url) {
        // An empty url only dismisses the progress. Otherwise the new image is shown at once and
        // saved as field 0, whose success lands in case 0.
        if (TextUtils.isEmpty(url)) {
            dismissProgressDialog();
        } else {
            meInfoAvatar.setImageURI(url);
            presenter.updateField(0, url);
        }
    }

    @Override
    public void onShowLoading(String url) {
        // Opens the url in an in-app page with an empty title.
        UrlOpener.openUrlWithTitle(getActivity(), url, "", true);
    }

    @Override
    public void onShowToast(String toast) {
        ToastUtil.showShortToast(getContext(), toast);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; cancelled picks, shots and crops are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The album image is cropped to 100×100 into a new file, and `imageUri` points at
                // that file for step 103.
                case 100:// 打开本地相册,返回照片
                    if (data != null) {
                        final File file = FileHelper.createFile(getContext(), "image/", System.currentTimeMillis() + ".jpeg");
                        imageUri = Uri.fromFile(file);
                        ImageUtil.cropImage(getActivity(), data.getData(), 100, 100, imageUri);
                    }
                    break;
                case 101:// 相机返回的图片
                    final File file = FileHelper.createFile(getContext(), "image/", System.currentTimeMillis() + ".jpeg");
                    // The crop reads the camera `imageUri` before this line replaces it with the
                    // crop output; swapping the two lines would crop a file that was never
                    // written.
                    ImageUtil.cropImage(getActivity(), imageUri, 100, 100, Uri.fromFile(file));
                    imageUri = Uri.fromFile(file);
                    break;
                // Relies on `imageUri` having been set by step 100 or 101.
                case 103:// 裁剪完成,上传头像
                    presenter.uploadAvatar(imageUri.getPath());
                    break;
                // Any other code is a field type from `MeInfoEditActivity.start` (1 or 5). Its
                // "message" extra is treated as the new value.
                default:
                    if (data != null) {
                        String msg = data.getStringExtra("message");
                        onModifySuccess(requestCode, msg);
                    }
            }
        }
    }


    //省份样式
    private static class ProvinceWheelAdapter extends WheelTextAdapter {

        private List<ProvinceBean> provinces;

        /**
         * One wheel row per province showing `provinceName`; the list is kept as passed in.
         */
        public ProvinceWheelAdapter(Context context, List<ProvinceBean> list) {
            super(context, R.layout.wheel_text_item_layout, R.id.text_id);
            provinces = list;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return provinces.get(index).provinceName;
        }

        @Override
        public int getItemCount() {
            return provinces.size();
        }
    }


    //城市样式
    private static class CityWheelAdapter extends WheelTextAdapter {

        private List<ProvinceBean.City> cities;

        /**
         * One wheel row per city showing `cityName`; the list is kept as passed in.
         */
        public CityWheelAdapter(Context context, List<ProvinceBean.City> list) {
            super(context, R.layout.wheel_text_item_layout, R.id.text_id);
            cities = list;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return cities.get(index).cityName;
        }

        @Override
        public int getItemCount() {
            return cities.size();
        }
    }
}
