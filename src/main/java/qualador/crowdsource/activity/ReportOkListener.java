package qualador.crowdsource.activity;

import qualador.crowdsource.query.QueryResultRequest;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

/**
 * OK of the "test report ready" box in AppWizardWIFIModeActivity: broadcasts the report like
 * AppWizardActivity does (query_test_report, picked up by the inspection screens) and closes the
 * wizard.
 */
class ReportOkListener implements DialogInterface.OnClickListener {
    final AppWizardWIFIModeActivity activity;
    final QueryResultRequest response;

    ReportOkListener(AppWizardWIFIModeActivity activity, QueryResultRequest response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Same action and extras as AppWizardActivity sends, so the same receivers pick it up.
        Intent intent = new Intent("com.qualador.observerapp.action.query_test_report");
        intent.putIntegerArrayListExtra("inquiry_units", response.getInquiryUnits());
        intent.putIntegerArrayListExtra("extension_units", response.getExtensionUnits());
        intent.putIntegerArrayListExtra("app_mapped_units", response.getPriceValueIds());
        // Sends "" instead of null when no uuid was scanned.
        intent.putExtra("remote_uuid", !TextUtils.isEmpty(activity.mRemoteUuid) ? activity.mRemoteUuid : "");
        intent.putExtra("IMEI", response.getImei());
        activity.sendBroadcast(intent);
        // Closes the wizard only after the broadcast has gone out.
        activity.finish();
    }
}
