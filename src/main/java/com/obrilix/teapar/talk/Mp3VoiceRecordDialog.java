/*
 * Shows a hold-to-talk recording dialog driven by a touch view passed in at construction, and
 * registers itself as that view's touch listener. A press inside the view shows the dialog, starts
 * SoundMeter under a fixed file name, and polls amplitude every 300 ms to swap the volume image.
 * Dragging above the view reveals a cancel area, and releasing on it deletes the file. Releasing
 * elsewhere rejects holds under one second; otherwise it passes the external-cache path and the
 * rounded seconds to the callback. The cancel area's screen position is captured on focus change,
 * and all delayed work runs on one Handler.
 */
package com.obrilix.teapar.talk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obrilix.teapar.R;
import com.obrilix.teapar.audio.SoundMeter;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;

public class Mp3VoiceRecordDialog extends Dialog implements View.OnTouchListener {
    Context context;
    private ImageView volume;
    private ImageView img1;
    private ImageView sc_img1;
    private View contentView;
    private LinearLayout voice_rcd_hint_rcding;
    private LinearLayout voice_rcd_hint_tooshort;
    private LinearLayout voice_rcd_hint_loading;
    private LinearLayout del_re;
    private Handler mHandler;
    /**
     * Both times are milliseconds from elapsedRealtime(), held as double so the division by 1000
     * on release keeps fractional seconds.
     */
    private double startVoiceT;
    private double endVoiceT;
    private String voiceFilePath;
    private View touchView;
    private SoundMeter mSensor;
    /**
     * Receives the recording path and its rounded length in seconds; when null, a long enough
     * release only dismisses the dialog.
     */
    private MutiParamLis<String> onRecordCompete;
    /**
     * Passed to SoundMeter.start; deleteRecordFile, debugFileNotExist and the result path all look
     * for this name under getExternalCacheDir().
     */
    private String voiceName = "xmpp_record.mp3";

    private void findView() {
        volume = (ImageView) findViewById(R.id.volume);
        img1 = (ImageView) findViewById(R.id.img1);
        voice_rcd_hint_rcding = (LinearLayout) findViewById(R.id.voice_rcd_hint_rcding);
        voice_rcd_hint_tooshort = (LinearLayout) findViewById(R.id.voice_rcd_hint_tooshort);
        voice_rcd_hint_loading = (LinearLayout) findViewById(R.id.voice_rcd_hint_loading);
        del_re = (LinearLayout) findViewById(R.id.del_re);
        sc_img1 = (ImageView) findViewById(R.id.sc_img1);
    }

    /**
     * The touch listener is attached before the dialog is ever shown, so the first ACTION_DOWN on
     * touchView is what shows it. The content is inflated once here and reused in onCreate, and
     * the Handler binds to the looper of the constructing thread.
     */
    public Mp3VoiceRecordDialog(Context context, int theme, View touchView) {
        super(context, theme);
        this.context = context;
        this.touchView = touchView;
        touchView.setOnTouchListener(this);
        contentView = LayoutInflater.from(context).inflate(R.layout.voice_rcd_hint_window, null);
        initView(contentView);
        mHandler = new Handler();
    }

    public void setOnRecordCompete(MutiParamLis<String> onRecordCompete) {
        this.onRecordCompete = onRecordCompete;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i("onCreate..");
        setContentView(contentView);
    }

    /**
     * Views are looked up in the inflated layout because the dialog has no content view yet; these
     * assignments replace whatever findView() returned.
     */
    private void initView(View view) {
        LogUtils.i("initView..");
        findView();
        mSensor = new SoundMeter();
        del_re = (LinearLayout) view.findViewById(R.id.del_re);
        sc_img1 = (ImageView) view.findViewById(R.id.sc_img1);
        volume = (ImageView) view.findViewById(R.id.volume);
        img1 = (ImageView) view.findViewById(R.id.img1);
        voice_rcd_hint_loading = (LinearLayout) view.findViewById(R.id.voice_rcd_hint_loading);
        voice_rcd_hint_tooshort = (LinearLayout) view.findViewById(R.id.voice_rcd_hint_tooshort);
        voice_rcd_hint_rcding = (LinearLayout) view.findViewById(R.id.voice_rcd_hint_rcding);
    }

    /**
     * Screen coordinates of the cancel area's top-left corner; while del_x is 0 the cancel hit
     * tests in onTouch are skipped.
     */
    int del_x;
    int del_Y;

    /**
     * The location is only meaningful once the window is laid out, so it is re-read on every focus
     * change.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        int[] del_location = new int[2];
        del_re.getLocationOnScreen(del_location);
        del_x = del_location[0];
        del_Y = del_location[1];
    }

    /**
     * Returns true to keep receiving the rest of the gesture; returns false when external storage
     * is absent or when a release proved too short.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;
        if (!Environment.getExternalStorageDirectory().exists()) {
            Toast.makeText(getContext(), "No SDCard", Toast.LENGTH_LONG).show();
        } else {
            LogUtils.i("touch action:" + event.getAction());
            int[] location = new int[2];
            touchView.getLocationOnScreen(location);
            int touV_X = location[0];
            int touV_Y = location[1];
            LogUtils.i("touV_X/y" + touV_X + "/" + touV_Y);
            LogUtils.i("eventx/y" + event.getRawX() + "/" + event.getRawY());

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                LogUtils.i("action_down");
                // Recording starts only when the press lies below and right of the view's top-left
                // corner. With the view at (40, 900), a press at (100, 950) records, while (100,
                // 880) shows the dialog without recording.
                if (event.getRawY() > touV_Y && event.getRawX() > touV_X) {
                    voice_rcd_hint_loading.setVisibility(View.VISIBLE);
                    voice_rcd_hint_rcding.setVisibility(View.GONE);
                    voice_rcd_hint_tooshort.setVisibility(View.GONE);
                    // After 300 ms the loading hint gives way to the recording hint, unless a
                    // too-short release has already set isShosrt.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isShosrt) {
                                voice_rcd_hint_loading.setVisibility(View.GONE);
                                voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 300);
                    img1.setVisibility(View.VISIBLE);
                    del_re.setVisibility(View.GONE);
                    startVoiceT = SystemClock.elapsedRealtime();
                    LogUtils.i("startVoiceT" + startVoiceT);
                    debugFileNotExist(141);
                    start();
                    debugFileNotExist(143);
                }
                show();
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                debugFileNotExist(145);
                stop();
                deleteRecordFile();
                dismiss();
                debugFileNotExist(148);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                LogUtils.e("ACTION_UP dex_x:" + del_x);
                // Recording is stopped before the branch so both the delete and the result paths
                // see a stopped sensor.
                stop();
                // Inclusive bounds: with the area at (200, 300) sized 100x80, a release at (250,
                // 380) counts as inside.
                if (del_x != 0 && event.getRawY() >= del_Y && event.getRawY() <= del_Y + del_re.getHeight() &&
                        event.getRawX() >= del_x && event.getRawX() <= del_x + del_re.getWidth()) {
                    img1.setVisibility(View.VISIBLE);
                    del_re.setVisibility(View.GONE);
                    deleteRecordFile();
                } else {
                    voice_rcd_hint_rcding.setVisibility(View.GONE);
                    endVoiceT = SystemClock.elapsedRealtime();
                    // Example: 1850 ms gives 1.85 s, reported as 2; 900 ms gives 0.9 s and takes
                    // the too-short path.
                    double time = (endVoiceT - startVoiceT) / 1000;
                    LogUtils.i("time:" + time);
                    // isShosrt stops the pending 300 ms task from showing the recording hint.
                    // Returning here skips the dismiss below and the drag-area updates, leaving
                    // the delayed task to dismiss.
                    if (time < 1) {
                        isShosrt = true;
                        voice_rcd_hint_loading.setVisibility(View.GONE);
                        voice_rcd_hint_rcding.setVisibility(View.GONE);
                        voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                voice_rcd_hint_tooshort.setVisibility(View.GONE);
                                isShosrt = false;
                                dismiss();
                            }
                        }, 300);
                        return false;
                    }
                    if (onRecordCompete != null) {
                        voiceFilePath = getContext().getExternalCacheDir() + File.separator + voiceName;
                        LogUtils.i("result Path:" + voiceFilePath);
                        onRecordCompete.callBack(voiceFilePath, Math.round(time));
                    }
                }
                LogUtils.i("isShowing:" + isShowing());
                if (isShowing()) {
                    dismiss();
                }
            }
            // Runs for every action that reaches here, including ACTION_MOVE. While the finger is
            // above the view the cancel area is shown, and it is highlighted and animated once the
            // finger enters it.
            if (event.getRawY() < touV_Y) {
                img1.setVisibility(View.GONE);
                del_re.setVisibility(View.VISIBLE);
                del_re.setBackgroundResource(R.drawable.voice_rcd_cancel_bg);
                if (del_x != 0 && event.getRawY() >= del_Y && event.getRawY() <= del_Y + del_re.getHeight() &&
                        event.getRawX() >= del_x && event.getRawX() <= del_x + del_re.getWidth()) {
                    Animation mLitteAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.cancel_rc);
                    Animation mBigAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.cancel_rc2);
                    del_re.setBackgroundResource(R.drawable.voice_rcd_cancel_bg_focused);
                    sc_img1.startAnimation(mLitteAnimation);
                    sc_img1.startAnimation(mBigAnimation);
                }
            } else {
                // Below the view's top the microphone image returns and the cancel area is hidden
                // with its background cleared.
                img1.setVisibility(View.VISIBLE);
                del_re.setVisibility(View.GONE);
                del_re.setBackgroundResource(0);
            }
            result = true;
        }

        return result;
    }

    /**
     * Set on a too-short release and cleared by its delayed task; the delayed task posted on press
     * reads it, and all of them run on mHandler.
     */
    private boolean isShosrt = false;

    /**
     * Removes the recording at the same external-cache path the callback would report.
     */
    private void deleteRecordFile() {
        File file = new File(getContext().getExternalCacheDir() + File.separator + voiceName);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Logs whether the recording file exists, tagged with the given number.
     */
    private void debugFileNotExist(int n) {
        File file = new File(getContext().getExternalCacheDir() + File.separator + voiceName);
        LogUtils.i("file exist:" + file.exists() + "/" + n);
    }

    /**
     * Milliseconds between amplitude polls.
     */
    private static final int POLL_INTERVAL = 300;

    /**
     * stop() removes this task together with the poll task.
     */
    private Runnable mSleepTask = new Runnable()
    {
        public void run() {
            stop();
        }
    };
    /**
     * Reposts itself, so polling continues every POLL_INTERVAL until stop() removes it.
     */
    private Runnable mPollTask = new Runnable() {
        public void run() {
            double amp = mSensor.getAmplitude();
            LogUtils.i("amp:" + amp);
            updateDisplay(amp);
            mHandler.postDelayed(mPollTask, POLL_INTERVAL);

        }
    };


    /**
     * The first amplitude read happens one interval after recording starts.
     */
    private void start() {
        mSensor.start(getContext(), voiceName);
        mHandler.postDelayed(mPollTask, POLL_INTERVAL);
    }

    /**
     * Callbacks are removed before the sensor stops so no poll reads a stopped meter; the volume
     * image resets to its lowest level.
     */
    private void stop() {
        mHandler.removeCallbacks(mSleepTask);
        mHandler.removeCallbacks(mPollTask);
        mSensor.stop();
        volume.setImageResource(R.mipmap.amp1);
    }

    /**
     * The amplitude is truncated to int and each pair of values maps to one image. For example,
     * 5.7 becomes 5 and shows amp3, while 12 or more, or any negative value, falls to amp7.
     */
    private void updateDisplay(double signalEMA) {

        switch ((int) signalEMA) {
            case 0:
            case 1:
                volume.setImageResource(R.mipmap.amp1);
                break;
            case 2:
            case 3:
                volume.setImageResource(R.mipmap.amp2);

                break;
            case 4:
            case 5:
                volume.setImageResource(R.mipmap.amp3);
                break;
            case 6:
            case 7:
                volume.setImageResource(R.mipmap.amp4);
                break;
            case 8:
            case 9:
                volume.setImageResource(R.mipmap.amp5);
                break;
            case 10:
            case 11:
                volume.setImageResource(R.mipmap.amp6);
                break;
            default:
                volume.setImageResource(R.mipmap.amp7);
                break;
        }
    }
}
