/*
 * Shows a list of image URLs in a swipeable pager, starting at the "position" extra, with a
 * "current/total" counter above it. Each page's ZoomImageView is created on first use, kept in ivs
 * and reused when the pager shows that page again, so its image is loaded only once. A menu action
 * copies the current image's cached disk file into a folder on external storage. It then
 * broadcasts a media scan so the saved file becomes visible to other apps.
 */
package com.obrilix.teapar.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cloud.common.util.FileUtil;
import com.cloud.common.util.ILoader;
import com.obrilix.teapar.R;
import com.obrilix.teapar.view.ZoomImageView;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.base.BatterToolBarActivity;
import com.ixlalin.batter.utils.ToastUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PhotoExplorerActivity extends BatterToolBarActivity {
    ViewPager photo_explorer_pager;
    /**
     * One view slot per URL, filled lazily by instantiateItem and kept after destroyItem.
     */
    ZoomImageView[] ivs;
    private TextView text;
    private PagerAdapter pagerAdapter;

    /**
     * Copied from the intent extras when the starting page is instantiated: its index, on-screen
     * location and size.
     */
    private int mPosition;
    private int mLocationX;
    private int mLocationY;
    private int mWidth;
    private int mHeight;

    private int maxWidth;
    private int maxHeight;

    ArrayList<String> urls;

    /**
     * Counter format, e.g. the third of ten images shows "3/10".
     */
    String formatStr = "%1$s/%2$s";

    /**
     * Uses the external storage root when the card is mounted, else a fixed fallback path.
     */
    private static final String SAVE_PIC_PATH = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard"; // 保存到SD卡

    private static final String SAVE_REAL_PATH = SAVE_PIC_PATH + "/faner";

    @Override
    protected int getLayoutId() {
        return R.layout.photo_explorer_activity;
    }

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.photo_browse);
    }

    @Override
    protected void initLocalData() {
        super.initLocalData();
        // The LIST extra must be present; its size fixes both ivs and the page count.
        urls = getIntent().getStringArrayListExtra("LIST");
        ivs = new ZoomImageView[urls.size()];
        iloader = ILoader.getInstance();
        text = (TextView) findViewById(R.id.text);
        photo_explorer_pager = (ViewPager) findViewById(R.id.photo_explorer_pager);
        if (photo_explorer_pager == null) {
            photo_explorer_pager = (ViewPager) findViewById(R.id.photo_explorer_pager);
        }
        pagerAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // The image is loaded only when the view is first made; later calls reuse the same
                // view.
                if (ivs[position] == null) {
                    ZoomImageView ziv = new ZoomImageView(PhotoExplorerActivity.this);
                    ivs[position] = ziv;
                    iloader.display(ivs[position], urls.get(position));
                }
                if (position == getIntent().getIntExtra("position", 0)) {
                    mPosition = getIntent().getIntExtra("position", 0);
                    mLocationX = getIntent().getIntExtra("locationX", 0);
                    mLocationY = getIntent().getIntExtra("locationY", 0);
                    mWidth = getIntent().getIntExtra("width", 0);
                    mHeight = getIntent().getIntExtra("height", 0);
                }

                // The view is added again on each instantiate; destroyItem removes it from the
                // container but keeps it in ivs.
                container.addView(ivs[position]);

                return ivs[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(ivs[position]);
            }
        };
        photo_explorer_pager.setAdapter(pagerAdapter);
        // The counter is set here once, since onPageSelected is not relied on for the initial
        // page.
        photo_explorer_pager.setCurrentItem(getIntent().getIntExtra("position", 0));
        text.setText(String.format(formatStr, (photo_explorer_pager.getCurrentItem() + 1), urls.size()));
        photo_explorer_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                text.setText(String.format(formatStr, (position + 1), urls.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        simpleOptionsMenu(R.string.save_to_phone, new Runnable() {
            @Override
            public void run() {
                String url = urls.get(photo_explorer_pager.getCurrentItem());
                // Only an image already in the loader's disk cache can be saved; otherwise a toast
                // reports the failure.
                File file = ILoader.getInstance().getDiskFile(url);
                if (file == null) {
                    ToastUtil.showToast(PhotoExplorerActivity.this, getString(R.string.cannot_get_pic));
                } else {
                    LogUtils.i("url:" + url);
                    // The file name is the text after the URL's last '/', e.g. ".../img/a.jpg"
                    // gives "a.jpg".
                    String fileName = url.substring(url.lastIndexOf('/') + 1);
                    File saveRealDir = new File(SAVE_REAL_PATH);
                    if (!saveRealDir.exists()) {
                        saveRealDir.mkdirs();
                    }
                    File picFile = new File(saveRealDir, fileName);
                    boolean saveSuc = FileUtil.copyFile(file, picFile);
                    toast(saveSuc ? R.string.save_suc : R.string.save_fail);
                    if (saveSuc) {
                        // The media scan broadcast is sent only on a successful copy.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(picFile);
                        intent.setData(uri);
                        sendBroadcast(intent);
                    }
                    LogUtils.i("fileName:" + fileName);
                }
            }
        });
    }

    /**
     * Writes the bitmap as JPEG at quality 80 under SAVE_REAL_PATH plus path, then requests a
     * media scan. path is joined without a separator, so "/x" gives ".../faner/x". Stream errors
     * propagate as IOException.
     */
    public void saveFile(Bitmap bm, String fileName, String path) throws IOException {
        String subForder = SAVE_REAL_PATH + path;
        File foder = new File(subForder);
        if (!foder.exists()) {
            foder.mkdirs();
        }
        File myCaptureFile = new File(subForder, fileName);
        if (!myCaptureFile.exists()) {
            myCaptureFile.createNewFile();
        }

        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(myCaptureFile);
        intent.setData(uri);
        sendBroadcast(intent);
    }

    /**
     * Shared loader instance, set in initLocalData before any page is instantiated.
     */
    ILoader iloader;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
