/*
 * Collects a vender's bank details (account number, holder and bank) and either finishes a
 * registration with the profile values passed in from earlier steps, or updates the saved account
 * when opened from the user centre. onCreate reads those values from the intent and prepares the
 * registration request. In update mode it also pre-fills the form from the first saved account,
 * fetching the bank list when the cache is empty so the bank name can be shown. onClick checks the
 * form and sends an update or a registration, and skipping registers without any bank fields.
 * Results come back through onConfigLoaded, which branches on the request tag; a successful
 * registration or update is followed by a detail request, whose result is cached and then either
 * closes the screen or opens a completion screen by certification type. The bank list is shared
 * through VenderDataCache and feeds one lazily built picker dialog, whose listener sets bankId and
 * the shown name.
 */
package qualador.crowdsource.activity.register;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.BaseActivity;
import qualador.crowdsource.dialog.BankPickerDialog;
import qualador.crowdsource.dialog.OnBankSelectedListener;
import qualador.crowdsource.enums.SubjectType;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.request.BankAllRequest;
import qualador.crowdsource.request.RegisterHeadCompanyRequest;
import qualador.crowdsource.request.UpdateHeadCompanyRequest;
import qualador.crowdsource.request.VenderDetailRequest;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.DialogUtil;
import qualador.crowdsource.util.NetworkUtils;
import qualador.crowdsource.util.VenderDataCache;
import qualador.crowdsource.vendermodel.Bank;
import qualador.crowdsource.vendermodel.Vender;
import qualador.crowdsource.vendermodel.VenderUserAccount;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 开户银行
 */
public class FinanceInfoActivity extends BaseActivity implements ConfigListener, View.OnClickListener {

  /**
   * Tags that tell onConfigLoaded which call a result belongs to; every request here gets exactly
   * one tag before execute.
   */
  static final Integer TYPE_SUBMIT_FINANCE = 1;
  static final Integer TYPE_BANK_LIST = 2;
  static final Integer TYPE_VENDER_DETAIL = 3;
  static final Integer TYPE_UPDATE_ACCOUNT = 4;
  static final Integer TYPE_BANK_BY_ID = 5;

  /**
   * Form views looked up in onCreate.
   */
  EditText accountNameEdit = null;
  EditText bankAccountEdit = null;
  TextView bankNameText = null;
  Button completeButton = null;
  Button skipButton = null;
  /**
   * Filled through the view-injection annotation rather than findViewById; onCreate only hides it.
   */
  @ViewInject(id = R.id.home_button_id)
  ImageButton navigatorButton = null;

  /**
   * Profile values carried over from the earlier registration steps as intent extras; they are
   * copied into financeRequest on complete or skip.
   */
  Integer qualificationType = null;
  String accountName = null;
  String contactName = null;
  String position = null;
  String email = null;
  String businessLicense = null;
  String detailAddress = null;
  String companyName = null;
  String mobile = null;
  Integer regionId = null;
  Integer cityId = null;
  Integer certificationType = null;
  String password = null;
  String idCardNumber = null;

  /**
   * Option value ids from the earlier step; onCreate replaces this empty list with the intent
   * extra, which is null when that extra is absent.
   */
  List<Integer> otherQualificationTypes = new ArrayList<Integer>();
  /**
   * Built on first use and then reused; its bank list is set only when it is created.
   */
  BankPickerDialog bankPicker = null;
  /**
   * The three strings are read from the form on each complete click; bankId instead comes from the
   * picker, the saved account or the bank-by-id response.
   */
  String bankAccountNumber = null;
  String bankAccountHolder = null;
  Integer bankId = null;
  String bankName = null;
  
  /**
   * In update mode this is the vender from the intent, later replaced by the registration, update
   * or detail response.
   */
  Vender vender = null;
  
  /**
   * Banks behind the picker; the picker's index is looked up in this list.
   */
  List<Bank> bankList = new ArrayList<Bank>();
  /**
   * The value "MainUserCenterActivity" switches the screen into update mode at every place it is
   * checked.
   */
  String fromPage = null;

  /**
   * financeRequest is created in onCreate and must exist before any complete or skip click in
   * registration mode.
   */
  RegisterHeadCompanyRequest financeRequest = null;
  BankAllRequest bankRequest = null;
  VenderDetailRequest venderRequest = null;
  UpdateHeadCompanyRequest venderUpdateRequest = null;
  
  /**
   * Maps the picker's index to a bank in bankList, keeping its id for submission and showing its
   * name; an empty or null list is ignored.
   */
  private OnBankSelectedListener bankPickListener = new OnBankSelectedListener() {

    @Override
    public void onBankSelected(int index) {
      if (bankList != null && bankList.size() > 0) {
        String bank = bankList.get(index).getName();
        bankId = bankList.get(index).getId();
        bankNameText.setText(bank);
      }
    }

  };

  /**
   * Registration and update success leave the loading indicator up because they chain a detail
   * request; only the detail response and the failures hide it.
   */
  @Override
  public void onConfigLoaded(BaseRequest request) {
    if (request.getTag() == TYPE_SUBMIT_FINANCE) {
      if (request.getResultCode() == 200) {
        vender = ((RegisterHeadCompanyRequest) request).getVender();
        // The token from the registration response is stored before the detail request is sent.
        AppConfig.setToken(vender.getVenderToken());
        //上传成功后，更新资料数据
        venderRequest = new VenderDetailRequest(this);
        venderRequest.setVendorId(vender.getVenderId());
        venderRequest.setTag(TYPE_VENDER_DETAIL);
        venderRequest.execute();
      } else {
        hideLoading();
        NetworkUtils.showErrorToast(this, request.getResultCode(), request.getErrorMessage());
      }
    } else if (request.getTag() == TYPE_VENDER_DETAIL) {
      hideLoading();
      if (request.getResultCode() == 200) {
        //更新个人资料
        vender = ((VenderDetailRequest) request).getVender();
        // The fresh profile is cached so other screens read the updated data.
        VenderDataCache.setVenderProfile(vender);
        // Update mode just closes; otherwise the completion screen depends on the certification
        // type, and a code that matches neither opens nothing.
        if (fromPage != null && fromPage.equals("MainUserCenterActivity")) {
          finish();
        } else {
          //判断是个人还是公司
          int cert = vender.getVenderQualification().getCertificationType();
          if (cert == SubjectType.个人.getCode()) {
            Intent intent = new Intent(this, RegisterPersonalCompleteActivity.class);
            intent.putExtra("vender", vender);
            startActivity(intent);
          } else if (cert == SubjectType.公司.getCode()) {
            Intent intent = new Intent(this, RegisterPartenerCompleteActivity.class);
            intent.putExtra("vender", vender);
            startActivity(intent);
          }
        }
        
      } else {
        NetworkUtils.showErrorToast(this, request.getResultCode(), request.getErrorMessage());
      }
    } else if (request.getTag() == TYPE_BANK_LIST) {
      hideLoading();
      if (request.getResultCode() == 200) {
        // The fetched list replaces bankList and the cache, so the next tap on the bank name opens
        // the picker without a network call.
        bankList = ((BankAllRequest) request).getBanks();
        VenderDataCache.setBanks(bankList);
        if (bankList != null && bankList.size() > 0) {
          // An existing picker keeps the list it was first built with.
          if (bankPicker == null) {
            bankPicker = new BankPickerDialog(FinanceInfoActivity.this, R.style.WheelDialog);
            bankPicker.setDialogTitle(getString(R.string.bank_type));
            bankPicker.setBanks(bankList);
            bankPicker.setSelectListener(bankPickListener);
          }
          DialogUtil.adjustDialogSize(bankPicker);
          bankPicker.show();
        } else {
          // A successful response with no banks shows a failure toast instead of an empty picker.
          NetworkUtils.showToast(FinanceInfoActivity.this, "获取银行信息失败");
        }
      } else {
        NetworkUtils.showErrorToast(this, request.getResultCode(), request.getErrorMessage());
      }
    } else if (request.getTag() == TYPE_BANK_BY_ID) {
      hideLoading();
      if (request.getResultCode() == 200) {
        // bankId is read back from the request it was set on in onCreate; each bank with an equal
        // id writes its name into the text view.
        BankAllRequest bregister = (BankAllRequest) request;
        bankId = bregister.getBankId();
        bankList = bregister.getBanks();
        VenderDataCache.setBanks(bankList);
        for (Bank b : bankList) {
          if (b.getId().equals(bankId)) {
            bankNameText.setText(b.getName());
          }
        }
      } else {
        NetworkUtils.showErrorToast(this, request.getResultCode(), request.getErrorMessage());
      }
    } else if (request.getTag() == TYPE_UPDATE_ACCOUNT) {
      // Same chaining as registration, but the token is left unchanged.
      if (request.getResultCode() == 200) {
        vender = ((UpdateHeadCompanyRequest) request).getVender();
        //上传成功后，更新资料数据
        venderRequest = new VenderDetailRequest(this);
        venderRequest.setVendorId(vender.getVenderId());
        venderRequest.setTag(TYPE_VENDER_DETAIL);
        venderRequest.execute();
      } else {
        hideLoading();
        NetworkUtils.showErrorToast(this, request.getResultCode(), request.getErrorMessage());
      }
    }
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.complete_btn_id) {
      // Checked in order (account number, holder, bank name); only the first empty one is reported
      // and nothing is sent.
      bankAccountNumber = bankAccountEdit.getText().toString();
      bankAccountHolder = accountNameEdit.getText().toString();
      // The bank check uses the shown text, so a name filled in from the saved account counts as
      // chosen.
      bankName = bankNameText.getText().toString();
      if (TextUtils.isEmpty(bankAccountNumber)) {
        NetworkUtils.showToast(FinanceInfoActivity.this, "请输入银行账户");
      } else if (TextUtils.isEmpty(bankAccountHolder)) {
        NetworkUtils.showToast(FinanceInfoActivity.this, "请输入银行户名");
      } else if (TextUtils.isEmpty(bankName)) {
        NetworkUtils.showToast(FinanceInfoActivity.this, "请选择银行");
      } else {
        // Update mode sends only the bank fields for the known vender id, so it needs the vender
        // from the intent.
        if (fromPage != null && fromPage.equals("MainUserCenterActivity")) {
          // Normally created in onCreate; this creates it if it is missing.
          if (venderUpdateRequest == null) {
            venderUpdateRequest = new UpdateHeadCompanyRequest(this);
            venderUpdateRequest.setTag(TYPE_UPDATE_ACCOUNT);
          }
          venderUpdateRequest.setVenderId(vender.getVenderId());
          venderUpdateRequest.setBankId(bankId);
          venderUpdateRequest.setBankAccount(bankAccountNumber);
          venderUpdateRequest.setBankAccountHolder(bankAccountHolder);
          venderUpdateRequest.execute();
          showLoading();
        } else {
          // Registration sends every carried-over profile field plus the three bank fields.
          financeRequest.setQualificationType(qualificationType);
          financeRequest.setVenderAccount(accountName);
          financeRequest.setContact(contactName);
          financeRequest.setContactDuty(position);
          financeRequest.setMail(email);
          financeRequest.setDetailAddress(detailAddress);
          // Company uses the company name and business licence; personal uses the account name and
          // id-card number; any other type leaves both unset.
          if (qualificationType == SubjectType.公司.getCode()) {
            financeRequest.setVenderName(companyName);
            financeRequest.setCertificationNo(businessLicense);
          } else if (qualificationType == SubjectType.个人.getCode()) {
            financeRequest.setVenderName(accountName);
            financeRequest.setCertificationNo(idCardNumber);
          }
          
          financeRequest.setOptionValueIds(otherQualificationTypes);
          financeRequest.setVenderMobile(mobile);
          financeRequest.setBankAccount(bankAccountNumber);
          financeRequest.setBankAccountHolder(bankAccountHolder);
          financeRequest.setBankId(bankId);
          financeRequest.setVenderCityId(cityId);
          financeRequest.setVenderRegionId(regionId);
          financeRequest.setPassword(password);
          financeRequest.setCertificationType(certificationType);
          financeRequest.execute();
        }
        showLoading();
        
      }
    } else if (view.getId() == R.id.skip_btn_id) {
      // In update mode skip closes; in registration it sends the same profile without calling any
      // bank setter.
      if (fromPage != null && fromPage.equals("MainUserCenterActivity")) {
        finish();
      } else {
        financeRequest.setQualificationType(qualificationType);
        financeRequest.setVenderAccount(accountName);
        financeRequest.setContact(contactName);
        financeRequest.setContactDuty(position);
        financeRequest.setMail(email);
        financeRequest.setDetailAddress(detailAddress);
        if (qualificationType == SubjectType.公司.getCode()) {
          financeRequest.setVenderName(companyName);
          financeRequest.setCertificationNo(businessLicense);
        } else if (qualificationType == SubjectType.个人.getCode()) {
          financeRequest.setVenderName(accountName);
          financeRequest.setCertificationNo(idCardNumber);
        }
        
        financeRequest.setOptionValueIds(otherQualificationTypes);
        financeRequest.setVenderMobile(mobile);
        financeRequest.setVenderCityId(cityId);
        financeRequest.setVenderRegionId(regionId);
        financeRequest.setCertificationType(certificationType);
        financeRequest.setPassword(password);
        financeRequest.execute();
      }
      showLoading();
    } else if (view.getId() == R.id.bank_name_tv) {
      //获取银行列表
      if (!NetworkUtils.isEmpty(VenderDataCache.getBanks())) {
        bankList = VenderDataCache.getBanks();
        if (bankList != null && bankList.size() > 0) {
          if (bankPicker == null) {
            bankPicker = new BankPickerDialog(FinanceInfoActivity.this, R.style.WheelDialog);
            bankPicker.setDialogTitle(getString(R.string.bank_type));
            bankPicker.setBanks(bankList);
            bankPicker.setSelectListener(bankPickListener);
          }
          DialogUtil.adjustDialogSize(bankPicker);
          bankPicker.show();
        } else {
          NetworkUtils.showToast(FinanceInfoActivity.this, "获取银行信息失败");
        }
      } else {
        bankRequest = new BankAllRequest(this);
        bankRequest.setTag(TYPE_BANK_LIST);
        bankRequest.execute();
        showLoading();
      }
      
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The window feature has to be requested before setContentView.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    setContentView(R.layout.activity_finance_info);
    setTitleText("完善资料");
    accountNameEdit = (EditText) findViewById(R.id.finance_account_name_et);
    bankAccountEdit = (EditText) findViewById(R.id.bank_account_et);
    bankNameText = (TextView) findViewById(R.id.bank_name_tv);
    
    completeButton = (Button) findViewById(R.id.complete_btn_id);
    completeButton.setOnClickListener(this);
    skipButton = (Button) findViewById(R.id.skip_btn_id);
    skipButton.setOnClickListener(this);
    bankNameText.setOnClickListener(this);
    navigatorButton.setVisibility(View.GONE);

    Intent intent = this.getIntent();
    if (intent != null) {
      // Missing integer extras become 0 and missing strings null; a qualification type of 0
      // matches neither subject branch at submit.
      qualificationType = intent.getIntExtra("qualificationType", 0);
      accountName = intent.getStringExtra("accountName");
      contactName = intent.getStringExtra("contactNameStr");
      position = intent.getStringExtra("positionStr");
      email = intent.getStringExtra("emailStr");
      businessLicense = intent.getStringExtra("businessLicenseStr");
      detailAddress = intent.getStringExtra("detailAddressStr");
      companyName = intent.getStringExtra("companyNameStr");
      otherQualificationTypes = intent.getIntegerArrayListExtra("otherQualificationTypeIntList");
      mobile = intent.getStringExtra("mobile");
      regionId = intent.getIntExtra("venderRegionId", 0);
      cityId = intent.getIntExtra("venderCityId", 0);
      certificationType = intent.getIntExtra("certificationType", 0);
      idCardNumber = intent.getStringExtra("sfz");
      password = intent.getStringExtra("password");
      fromPage = intent.getStringExtra("from");
      vender = (Vender) intent.getSerializableExtra("vender"); 
    }

    // Created on every entry, since complete and skip in registration mode use it without a null
    // check.
    financeRequest = new RegisterHeadCompanyRequest(this);
    financeRequest.setTag(TYPE_SUBMIT_FINANCE);
    
    // Update mode reads the vender extra's accounts directly, so that extra must be present.
    if (fromPage != null && fromPage.equals("MainUserCenterActivity")) {
      venderUpdateRequest = new UpdateHeadCompanyRequest(this);
      venderUpdateRequest.setTag(TYPE_UPDATE_ACCOUNT);
      //copy原来的值
      List<VenderUserAccount> accounts = vender.getUserAccounts();
      if (accounts != null && accounts.size() > 0) {
        // Only the first account pre-fills the form; null values leave their fields empty.
        VenderUserAccount acc = accounts.get(0);
        if (acc.getBankAccountHolder() != null) {
          accountNameEdit.setText(acc.getBankAccountHolder());
        }
        if (acc.getBankAccount() != null) {
          bankAccountEdit.setText(acc.getBankAccount());
        }
        // bankId is copied into the field here, so submitting without picking keeps the saved bank.
        if (acc.getBankId() != null) {
          bankId = acc.getBankId();
          // Cached banks give the name at once; otherwise a bank-by-id request fetches the list
          // and onConfigLoaded fills in the name.
          if (!NetworkUtils.isEmpty(VenderDataCache.getBanks())) {
            bankList = VenderDataCache.getBanks();
            for (Bank b : bankList) {
              if (b.getId().equals(acc.getBankId())) {
                bankNameText.setText(b.getName());
              }
            }
          } else {
            bankRequest = new BankAllRequest(this);
            bankRequest.setTag(TYPE_BANK_BY_ID);
            bankRequest.setBankId(acc.getBankId());
            bankRequest.execute();
            showLoading();
          }
        }
      }
    }

  }

}
