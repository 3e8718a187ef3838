/*
 * Counts down on ModifyPhoneActivity's send-code view: each tick disables it and shows the seconds
 * left, and the finish makes it clickable again.
 */
package qualador.crowdsource.activity.usercenter;

import android.os.CountDownTimer;

/**
 * 验证码发送按钮对应的定时器
 */
class VerifyCodeTimer extends CountDownTimer {
    final ModifyPhoneActivity activity;

    public VerifyCodeTimer(ModifyPhoneActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.sendVerifyCodeTv.setText("获取验证码");
        activity.sendVerifyCodeTv.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.sendVerifyCodeTv.setClickable(false);
        // Integer division drops the fraction, e.g. 59999 ms shows 59秒.
        activity.sendVerifyCodeTv.setText(millisUntilFinished / 1000 + "秒");
    }
};
