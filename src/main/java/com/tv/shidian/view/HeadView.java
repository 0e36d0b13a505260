/*
 * Wraps an already inflated title bar ViewGroup: the constructor finds each child view by ID once,
 * and callers then use them through getters or through helpers that switch visibility, such as the
 * refresh spinner swapping places with the right button. Two inner helpers share the outer
 * object's state. UserHeadImg shows the login state and loads a rounded user photo, preferring a
 * cached PNG that saveBitmap writes after a network load. WeatherHead fills in weather text and an
 * icon. The outer isDisplayHead flag stops setLogin from starting a second photo load while one is
 * still pending.
 */
package com.tv.shidian.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.shidian.SDK.imageloader.core.DisplayImageOptions;
import com.shidian.SDK.imageloader.core.ImageLoader;
import com.shidian.SDK.imageloader.core.assist.ImageScaleType;
import com.shidian.SDK.imageloader.core.assist.SimpleImageLoadingListener;
import com.shidian.SDK.utils.BitmapUtils;
import com.shidian.SDK.utils.ImageLoaderUtil;
import com.shidian.SDK.utils.SDLog;
import com.shidian.SDK.utils.StringUtil;
import com.tv.shidian.R;
import com.tv.shidian.module.main.tv3NewsEdition.beans.WeatherInFo;
import com.tv.shidian.sharedata.ShareData;
import com.tv.shidian.sharedata.UserDataUtils;
import com.tv.shidian.utils.CacheUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class HeadView {
    private Context context;

    private Button btn_left;
    private Button btn_right;

    private View v_title;
    private ImageView iv_icon;
    private TextView tv_title;
    private RadioGroup rg_bao;
    private RadioButton rb_left;
    private RadioButton rb_right;
    private ProgressBar pb_refresh;

    private View v_user_head;
    private UserHeadImg user_head;

    private ViewGroup mViewGroup;
    private LinearLayout l_right;

    private View v_weather_head;
    private WeatherHead weatherHead;
    private View head_view_bg;

    /**
     * Guard shared by every UserHeadImg call: true while a head photo load is pending. It is
     * cleared on a cache hit, on cancel or failure, on a completed load with a bitmap, and on
     * logout.
     */
    private boolean isDisplayHead = false;

    /**
     * v_head must already contain every ID looked up here. The TV icon visibility is read from
     * ShareData only at construction, so a later change to that setting is not reflected unless a
     * caller uses getIconView.
     */
    public HeadView(Context context, ViewGroup v_head) {
        this.context = context;
        this.mViewGroup = v_head;

        this.btn_left = (Button) mViewGroup
                .findViewById(R.id.head_view_btn_left);
        this.btn_right = (Button) mViewGroup
                .findViewById(R.id.head_view_btn_right);
        this.v_title = mViewGroup.findViewById(R.id.head_view_v_title);
        this.iv_icon = (ImageView) mViewGroup.findViewById(R.id.head_view_icon);
        this.tv_title = (TextView) mViewGroup
                .findViewById(R.id.head_view_title);
        this.rg_bao = (RadioGroup) mViewGroup.findViewById(R.id.head_view_rg);
        this.rb_left = (RadioButton) mViewGroup
                .findViewById(R.id.head_view_rg_rb_left);
        this.rb_right = (RadioButton) mViewGroup
                .findViewById(R.id.head_view_rg_rb_right);
        this.pb_refresh = (ProgressBar) mViewGroup
                .findViewById(R.id.head_view_right_progress_bar);
        this.v_user_head = mViewGroup.findViewById(R.id.head_view_userimg);
        this.head_view_bg = mViewGroup.findViewById(R.id.head_view_bg);
        // Both helpers are built over sub-views of the same head, so they act on this bar's views
        // only.
        user_head = new UserHeadImg(v_user_head);
        if (new ShareData(context).isShowTVIcon()) {
            this.iv_icon.setVisibility(View.VISIBLE);
        } else {
            this.iv_icon.setVisibility(View.GONE);
        }

        this.l_right = (LinearLayout) mViewGroup
                .findViewById(R.id.head_view_right_l);

        this.v_weather_head = mViewGroup.findViewById(R.id.head_view_weather);
        this.weatherHead = new WeatherHead(v_weather_head);
    }

    public View getBackGroundView() {
        return head_view_bg;
    }

    /**
     * Inserts at index 0, so the view added most recently comes first in l_right, ahead of views
     * added earlier.
     */
    public void addViewRight(View v) {
        l_right.addView(v, 0);
    }

    public Button getButtonLeft() {
        return btn_left;
    }

    public Button getButtonRight() {
        return btn_right;
    }

    public View getTitleView() {
        return v_title;
    }

    public TextView getTitleTextView() {
        return tv_title;
    }

    public ImageView getIconView() {
        return iv_icon;
    }

    public RadioGroup getRadioGroup() {
        return rg_bao;
    }

    public RadioButton getRadioButtonLeft() {
        return rb_left;
    }

    public RadioButton getRadioButtonRight() {
        return rb_right;
    }

    public ProgressBar getProgressBar() {
        return pb_refresh;
    }

    public void startLoadding() {
        pb_refresh.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the button's space, so the spinner can take its place
        // without the layout shifting.
        btn_right.setVisibility(View.INVISIBLE);
    }

    /**
     * stopLoadding(false) hides the spinner but leaves the right button hidden, for screens that
     * do not want it back after loading.
     */
    public void stopLoadding(boolean isShowBtn) {
        if (isShowBtn) {
            btn_right.setVisibility(View.VISIBLE);
        }
        pb_refresh.setVisibility(View.INVISIBLE);
    }

    public View getUserHeadView() {
        return v_user_head;
    }

    public UserHeadImg getUserHeadImg() {
        return user_head;
    }

    public void setVisibility(int visibility) {
        mViewGroup.setVisibility(visibility);
    }

    /**
     * Field initializers run before the constructor body, so this is ready before any UserHeadImg
     * exists. It is only passed to UserDataUtils.showHeadImage when no cached photo file exists.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisc(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

    /**
     * Inner (non-static) class, so it reads the outer context, options and isDisplayHead, and
     * writes its photo through the outer saveBitmap.
     */
    public class UserHeadImg {
        private View v_root;
        private ImageView iv_login;
        private ImageView iv_no_login;
        private TextView tv_msg;

        public UserHeadImg(View v_root) {
            this.v_root = v_root;
            init();
        }

        private void init() {
            iv_login = (ImageView) v_root
                    .findViewById(R.id.head_view_userimg_login_iv);
            iv_no_login = (ImageView) v_root
                    .findViewById(R.id.head_view_userimg_no_login_iv);
            tv_msg = (TextView) v_root
                    .findViewById(R.id.head_view_userimg_msg_tv);
        }

        public void setNoLogin() {
            iv_no_login.setVisibility(View.VISIBLE);
            iv_login.setVisibility(View.INVISIBLE);
            tv_msg.setVisibility(View.GONE);
        }

        /**
         * try_time is the number of retries after a cancelled or failed load. For example,
         * try_time 2 calls setLogin again with 1 and then 0, so there are three attempts before
         * the default icon is set. Each retry re-checks the login state and the cache file.
         */
        public void setLogin(final int msg, final int try_time) {
            // The logged-in image is shown before the login check. If the user turns out to be
            // logged out, setNoLogin below switches back.
            iv_no_login.setVisibility(View.INVISIBLE);
            iv_login.setVisibility(View.VISIBLE);

            if (new UserDataUtils(context).isLogin()) {
                // The count is shown as plain text. For example, msg 3 displays "3", while 0 or a
                // negative value hides the badge.
                if (msg > 0) {
                    tv_msg.setVisibility(View.VISIBLE);
                    tv_msg.setText(msg + "");
                } else {
                    tv_msg.setVisibility(View.GONE);
                }
                if (!isDisplayHead) {
                    isDisplayHead = true;
                    // Use the locally cached rounded head photo when available
                    String photofileName = CacheUtils.DIR_CACHE_IMAGE + "user_photo_main.png";
                    File file = new File(photofileName);
                    // A cache hit is displayed through ImageLoader from a file URI, and the flag
                    // is reset at once because no callback needs to clear it.
                    if (file.exists()) {
                        ImageLoader.getInstance().displayImage(
                                ImageLoaderUtil.convertFilePath2URI(photofileName), iv_login,
                                ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.title_right_btn_user));
                        isDisplayHead = false;
                    } else {
                        UserDataUtils.showHeadImage(context, options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                isDisplayHead = false;
                                // Retry until the attempts run out, then show the default icon
                                if (try_time > 0) {
                                    setLogin(msg, try_time - 1);
                                } else {
                                    iv_login.setImageResource(R.drawable.title_right_btn_user);
                                }
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                // A failed load ends like a cancelled one: retry, then the default icon
                                onLoadingCancelled(imageUri, view);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap loadedImage) {
                                SDLog.i("info", "load head onLoadingComplete");
                                if (loadedImage != null) {
                                    // The photo is rounded before it is shown and saved, so the
                                    // cached file already holds the rounded form and a later call
                                    // takes the file branch above.
                                    Bitmap bm = BitmapUtils.getRoundedBitmap(loadedImage, 80, 0xefffffff);
                                    iv_login.setImageBitmap(bm);
                                    saveBitmap(bm, CacheUtils.DIR_CACHE_IMAGE, "user_photo_main.png");
                                    isDisplayHead = false;
                                }
                            }
                        });
                    }
                }
            } else {
                // The logged-out path also resets the guard, so the next login starts a fresh
                // photo load.
                setNoLogin();
                isDisplayHead = false;
            }
        }
    }

    public WeatherHead getWeatherHeadView() {
        return weatherHead;
    }

    /**
     * Any existing file with the same name is deleted first so the new PNG fully replaces it;
     * write errors are only printed, and a partly written file is deleted.
     */
    public void saveBitmap(Bitmap bm, String path, String picname) {
        File f = new File(path, picname);
        if (f.exists()) {
            f.delete();
        }
        // try-with-resources closes the stream on success and on each caught exception.
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so Android ignores the quality argument 90 for this format.
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            SDLog.i("info", "已经保存");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            f.delete();
        }
    }

    /**
     * Inner class over the weather sub-view. Its root is the same view the outer class keeps as
     * v_weather_head.
     */
    public class WeatherHead {
        private View v_root;
        private ImageView iv_weather;
        private TextView centigrade;
        private TextView tv_climate;

        public WeatherHead(View v_root) {
            this.v_root = v_root;
            init();
        }

        private void init() {
            tv_climate = (TextView) v_root
                    .findViewById(R.id.head_view_weather_climate_tv);
            centigrade = (TextView) v_root
                    .findViewById(R.id.head_view_weather_centigrade_tv);
            iv_weather = (ImageView) v_root
                    .findViewById(R.id.head_view_weather_iv);
        }

        public void setVisibility(int visible) {
            v_root.setVisibility(visible);
        }

        public void setOnClickListener(View.OnClickListener l) {
            // v_weather_head is the same view passed in as v_root, so the whole weather area is
            // clickable.
            v_weather_head.setOnClickListener(l);
        }

        /**
         * info must not be null. Each part is updated only when its strings are non-empty, so an
         * empty field leaves the previously shown value in place.
         */
        public void showWeather(WeatherInFo info) {
            if (StringUtil.isNotEmpty(info.getStatus())) {
                tv_climate.setText(info.getStatus());
            }
            // Both bounds are needed. For example, min "12" and max "20" give "12/20°C"; if either
            // is empty, the temperature text is left unchanged.
            if (StringUtil.isNotEmpty(info.getMin_temperature()) && StringUtil.isNotEmpty(info.getMax_temperature())) {
                centigrade.setText(info.getMin_temperature() + "/" + info.getMax_temperature() + "°C");
            }
            if (StringUtil.isNotEmpty(info.getImg())) {
                ImageLoader.getInstance().displayImage(info.getImg(), iv_weather,
                        ImageLoaderUtil.getDisplayImageOptions(true, 0));
            }
        }
    }
}
