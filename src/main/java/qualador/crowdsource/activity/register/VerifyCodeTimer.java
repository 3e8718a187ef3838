package qualador.crowdsource.activity.register;

import android.os.CountDownTimer;

/**
 * Countdown driving the verification-code button of RegisterActivity: disabled with remaining
 * seconds while running, re-enabled on finish.
 */
class VerifyCodeTimer extends CountDownTimer {
    final RegisterActivity activity;

    public VerifyCodeTimer(RegisterActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.vercodeTxt.setText("获取验证码");
        activity.vercodeTxt.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.vercodeTxt.setClickable(false);
        // Integer division truncates, e.g. 59500 ms shows "59秒".
        activity.vercodeTxt.setText(millisUntilFinished / 1000 + "秒");
    }
}
