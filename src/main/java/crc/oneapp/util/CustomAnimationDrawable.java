package crc.oneapp.util;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;

/**
 * A copy of an AnimationDrawable that tells when it starts and when its frames have all been
 * shown. The finish callback comes once per start, after the sum of the frame durations; meant for
 * one-shot animations.
 */
public abstract class CustomAnimationDrawable extends AnimationDrawable {

    private final Handler mAnimationHandler = new Handler(Looper.getMainLooper());
    private final Runnable mFinishRunnable = this::onAnimationFinish;

    /**
     * Takes over the frames and their durations and the one-shot setting of the given animation.
     */
    public CustomAnimationDrawable(AnimationDrawable animationDrawable) {
        for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
            addFrame(animationDrawable.getFrame(i), animationDrawable.getDuration(i));
        }
        setOneShot(animationDrawable.isOneShot());
    }

    @Override
    public void start() {
        super.start();
        onAnimationStart();
        mAnimationHandler.removeCallbacks(mFinishRunnable);
        mAnimationHandler.postDelayed(mFinishRunnable, sumOfFrameDurations());
    }

    private int sumOfFrameDurations() {
        int duration = 0;
        for (int i = 0; i < getNumberOfFrames(); i++) {
            duration += getDuration(i);
        }
        return duration;
    }

    public abstract void onAnimationStart();

    public abstract void onAnimationFinish();
}
