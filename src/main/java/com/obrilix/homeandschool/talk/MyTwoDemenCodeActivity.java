/*
 * Builds a QR code for the signed-in user and shows it. The user's IM JID, nickname, a fixed
 * parent mark and avatar URL are serialised to JSON and encoded as a 600-by-600 QR matrix. The
 * avatar is scaled to 80 by 80 pixels into the bitmap field and painted into the centre of the
 * code. The parent layout is then sized to the code plus 8 dp of padding on each side.
 */
package com.obrilix.homeandschool.talk;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cloud.common.util.ActivityUtils;
import com.cloud.common.util.ILoader;
import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.util.NetDataParam;
import com.obrilix.homeandschool.util.NetUtil;
import com.obrilix.teapar.act.BaseActivity;
import com.obrilix.teapar.entity.IMAccount;
import com.obrilix.teapar.entity.MobilePerson;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.teapar.talk.TC;
import com.obrilix.teapar.talk.TDCInfo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.ioc.annotation.ViewInject;

import java.io.UnsupportedEncodingException;

public class MyTwoDemenCodeActivity extends BaseActivity {

	/**
	 * Half the side of the centre square drawn from the avatar; 40 gives an 80-pixel square, which
	 * matches the scale applied to the avatar in initView.
	 */
	private static final int IMAGE_HALFWIDTH = 40;
	
	@ViewInject(R.id.fs_two_demen_code)
	private ImageView myTDCode;

	int[] pixels = new int[80 * 80];

	private ImageView imageView;
	private Bitmap bitmap;

	
	@Override
	protected String getToolBarTitle() {
		return getString(R.string.talk_my_tow_demen_code);
	}

	@Override
	protected int getLayoutId() {
		return -1;
	}
	
	@Override
	protected void initView() {
		super.initView();
		
		MobilePerson user = AccountPresenter.getInstance().getMobileUser();
		// Without an IM account there is no JID to encode, so the code view is left without an
		// image.
		if(user.getImAccount()==null){
			return;
		}
		IMAccount imAccount = user.getImAccount();
        //create model
		TDCInfo tdcInfo = new TDCInfo();
		tdcInfo.setJid(imAccount.getJID() + "@" + TC.XMPPServerName);
		tdcInfo.setName(user.getUserNickName());
		tdcInfo.setMark(getString(R.string.parent));
		tdcInfo.setHeadUrl(user.getUserAvatar());
        
        String url = NetDataParam.getGsonExpose().toJson(tdcInfo);
        LogUtils.i("url:" + url);
        
		imageView = new ImageView(this);
        //获取缓存中的bitmap
        
      //如果不存在头像显示默认头像
        if(TextUtils.isEmpty(user.getUserAvatar())){
        	bitmap = ((BitmapDrawable)getResources().getDrawable(R.mipmap.boy_square)).getBitmap();
        }else{
        	bitmap = ILoader.getInstance().getBitmap(NetUtil.addPhotoPrefix(user.getUserAvatar()));
        	LogUtils.i("disk bitmap:"+bitmap);
        	// Falls back to the bundled boy_square image both when no avatar URL is set and when
        	// the loader returns no bitmap for it.
        	if(bitmap==null){
        		bitmap = ((BitmapDrawable)getResources().getDrawable(R.mipmap.boy_square)).getBitmap();
        	}
        }
        
        Matrix matrix = new Matrix();
        // Scale factors bring any avatar to 80 by 80; for example, a 160 by 120 avatar gets sx 0.5
        // and sy about 0.667.
        float sx = 80.0f/(float)bitmap.getWidth();
        float sy = 80.0f/(float)bitmap.getHeight();
        matrix.setScale(sx,sy);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), matrix, false);
        
        //generate bitmap
        Bitmap bitmap = null;
        
        try {
			// Re-reads the JSON's default-charset bytes as ISO-8859-1, so each byte becomes one
			// character and the encoder sees the raw bytes.
			bitmap = createBitmap(new String(url.getBytes(),"ISO-8859-1"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        
         myTDCode.setImageBitmap(bitmap);
         
         //change myTDCode layout size
         LinearLayout linearLayout = (LinearLayout)myTDCode.getParent();
         ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
         layoutParams.width = bitmap.getWidth() + ActivityUtils.dp2px(8*2,getResources());
         layoutParams.height = bitmap.getWidth() + ActivityUtils.dp2px(8*2,getResources());
        
		
	}
	
	@Override
	protected void initLocalData() {
		super.initLocalData();
		
	}

	@Override
	public int getChildView() {
		return R.layout.my_two_demen_code;
	}

	/**
	 * Encodes str as QR_CODE at 600 by 600 and returns null on WriterException. Dark modules
	 * become opaque black, and light ones stay 0, which is fully transparent in ARGB_8888.
	 */
	public Bitmap createBitmap(String str) {
		Bitmap bitmap = null;
		BitMatrix matrix = null;
		try {
			matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE,600, 600);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int halfW = width / 2;
			int halfH = height / 2;
			int[] pixels = new int[width * height];

			// 中心区域绘制头像，其余按二维码矩阵着色
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// The bounds are strict. With width 600, halfW is 300 and x runs from 261 to
					// 339, so 79 columns sample avatar columns 1 to 79 and avatar row and column 0
					// are never drawn.
					if (x > halfW - IMAGE_HALFWIDTH && x < halfW + IMAGE_HALFWIDTH
							&& y > halfH - IMAGE_HALFWIDTH
							&& y < halfH + IMAGE_HALFWIDTH) {
						pixels[y * width + x] = this.bitmap.getPixel(x - halfW + IMAGE_HALFWIDTH, y
								- halfH + IMAGE_HALFWIDTH);
					} else {
						if (matrix.get(x, y)) {
							pixels[y * width + x] = 0xff000000;
						}
					}

				}
			}
			bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		} catch (WriterException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

}
