package qualador.crowdsource.activity.register;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Countdown driving a verification-code button (RegisterActivity, ModifyPhoneActivity,
 * FindPsdActivity): disabled with remaining seconds while running, re-enabled on finish.
 */
public class VerifyCodeTimer extends CountDownTimer {
    final TextView vercodeTxt;

    public VerifyCodeTimer(TextView vercodeTxt, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.vercodeTxt = vercodeTxt;
    }

    @Override
    public void onFinish() {
        vercodeTxt.setText("获取验证码");
        vercodeTxt.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        vercodeTxt.setClickable(false);
        // Integer division truncates, e.g. 59500 ms shows "59秒".
        vercodeTxt.setText(millisUntilFinished / 1000 + "秒");
    }
}
