/*
 * Runs the second registration screen for a partner company. It collects account, contact, company
 * and address input, lets the user pick a province, city and district, and then either passes the
 * data on to FinanceInfoActivity or registers directly. On start it loads the region tree: one
 * root request, then one child request per province and one per city. Replies are gathered in maps
 * and counted until assembleRegionTreeIfComplete links them as Region children, and a non-empty
 * VenderDataCache skips those child requests. Every server reply arrives in onConfigLoaded, which
 * branches on the request tag. Direct registration chains a register request and a detail request,
 * which ends on the completion screen.
 */
package qualador.crowdsource.activity.register;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.BaseActivity;
import qualador.crowdsource.dialog.MessageBoxDialogBuilder;
import qualador.crowdsource.dialog.OnRegionSelectedListener;
import qualador.crowdsource.dialog.RegionPickerDialog;
import qualador.crowdsource.enums.CertificateType;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.request.GetChildRegionRequest;
import qualador.crowdsource.request.GetRootsRequest;
import qualador.crowdsource.request.RegisterHeadCompanyRequest;
import qualador.crowdsource.request.VenderCheckAccountRequest;
import qualador.crowdsource.request.VenderDetailRequest;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.DialogUtil;
import qualador.crowdsource.util.NetworkUtils;
import qualador.crowdsource.util.VenderDataCache;
import qualador.crowdsource.vendermodel.Region;
import qualador.crowdsource.vendermodel.Vender;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class PartnerProfileCertiNextActivity extends BaseActivity implements ConfigListener, View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Tags set on each request so onConfigLoaded can tell replies apart; note that registerRequest
     * carries REQUEST_VENDER_TOKEN while the follow-up detail request carries REQUEST_REGISTER.
     */
    static final Integer REQUEST_PARTNER_INFO = 1;
    static final Integer REQUEST_VENDER_TOKEN = 2;
    static final Integer REQUEST_PROVINCES = 3;
    static final Integer REQUEST_CITIES = 4;
    static final Integer REQUEST_DISTRICTS = 5;
    static final Integer REQUEST_REGISTER = 6;

    @ViewInject(id = R.id.account_name_et)
    EditText accountNameEt = null;

    @ViewInject(id = R.id.psd_name_et)
    EditText accountPsdEt = null;

    @ViewInject(id = R.id.confirm_psd_name_et)
    EditText confirmAccountPsdEt = null;

    @ViewInject(id = R.id.contact_name_et)
    EditText contactNameEt = null;

    @ViewInject(id = R.id.zhiwu_name_et)
    EditText zhiwuNameEt = null;

    @ViewInject(id = R.id.email_name_et)
    EditText emailEt = null;

    @ViewInject(id = R.id.company_name_et)
    EditText comapnyNameEt = null;

    @ViewInject(id = R.id.yyzz_name_et)
    EditText yyzzEt = null;

    @ViewInject(id = R.id.region_name_et)
    TextView regionNameEt = null;

    @ViewInject(id = R.id.detail_address_name_et)
    EditText detailAddressNameEt = null;

    @ViewInject(id = R.id.next_btn_id)
    Button nextBtn = null;

    @ViewInject(id = R.id.add_photo_img)
    ImageView addPhotoImg = null;

    @ViewInject(id = R.id.home_button_id)
    ImageButton navigatorButton = null;

    /**
     * Qualification type from the previous screen; it defaults to 0 when the extra is absent and
     * is forwarded unchanged to either the finance screen or the register request.
     */
    Integer qualificationType = null;
    List<String> qualificationTypeList = new ArrayList<String>();
    /**
     * Integer ids parsed from qualificationTypeList, taking the part after the first underscore of
     * each entry, so "a_7" gives 7 and "a_7_b" also gives 7.
     */
    List<Integer> otherQualificationTypes = new ArrayList<Integer>();
    List<Region> provinces = new ArrayList<Region>();
    Integer selectedProvinceId;
    List<Region> cities = new ArrayList<Region>();
    /**
     * Cities keyed by province id, with one entry added per successful city reply; its size is
     * compared with the province count to tell whether every province has answered.
     */
    Map<Integer, List<Region>> citiesByProvinceId = new HashMap<Integer, List<Region>>();
    Integer selectedCityId;
    List<Region> districts = new ArrayList<Region>();
    /**
     * Districts keyed by city id, with one entry per successful district reply; cities missing
     * here get a null child list when the tree is assembled.
     */
    Map<Integer, List<Region>> districtsByCityId = new HashMap<Integer, List<Region>>();
    Integer selectedDistrictId;
    Integer provinceCount = 0;
    /**
     * Running sum of district requests sent, grown by each city reply as it arrives.
     */
    Integer cityRequestTotal = 0;
    /**
     * District replies received, failed ones included; it is reset to 0 once the tree is
     * assembled.
     */
    Integer districtResponseCount = 0;
    String mobile = null;
    Vender vender = null;
    RegionPickerDialog regionPickerDialog = null;
    ImageLoader imageLoader = ImageLoader.getInstance();

    VenderCheckAccountRequest accountCheckRequest = null;
    RegisterHeadCompanyRequest registerRequest = null;
    GetRootsRequest regionsRequest = null;
    VenderDetailRequest venderDetailRequest = null;

    File photoFile;
    String photoPath;
    DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, as Android throws if a window
        // feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.activity_partner_profile_certi_next);
        setTitleText("合作商资料认证");
        regionNameEt.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        accountNameEt.setOnFocusChangeListener(this);
        confirmAccountPsdEt.setOnFocusChangeListener(this);

        // The home button is looked up again and hidden, so this screen shows no navigator button.
        navigatorButton = (ImageButton) findViewById(R.id.home_button_id);
        navigatorButton.setVisibility(View.GONE);
        addPhotoImg.setOnClickListener(this);
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        Intent intent = this.getIntent();
        if (intent != null) {
            qualificationType = intent.getIntExtra("qualification_type", 0);
            // getStringArrayListExtra returns null when the extra is missing, which the size check
            // below guards against.
            qualificationTypeList = intent.getStringArrayListExtra("qualification_type_list");
            mobile = intent.getStringExtra("mobile");
        }

        if (qualificationTypeList != null && qualificationTypeList.size() > 0) {
            otherQualificationTypes.clear();
            for (String qualificationType : qualificationTypeList) {
                // An entry with no underscore makes parts[1] throw ArrayIndexOutOfBoundsException,
                // and a non-numeric part makes Integer.valueOf throw NumberFormatException, both
                // during onCreate.
                String[] parts = qualificationType.split("_");
                String idStr = parts[1];
                otherQualificationTypes.add(Integer.valueOf(idStr));
            }
        }

        accountCheckRequest = new VenderCheckAccountRequest(this);
        accountCheckRequest.setTag(REQUEST_PARTNER_INFO);
        registerRequest = new RegisterHeadCompanyRequest(this);
        registerRequest.setTag(REQUEST_VENDER_TOKEN);
        regionsRequest = new GetRootsRequest(this);
        regionsRequest.setTag(REQUEST_PROVINCES);
        // Region loading starts at once; the loading indicator stays up until the cache is used,
        // the tree is assembled, or a province or city request fails.
        regionsRequest.execute();
        showLoading();
    }

    /** Builds the region tree once every city and district request has answered. */
    private void assembleRegionTreeIfComplete() {
        // Both tests are needed because cityRequestTotal grows as city replies come in. With 3
        // provinces, if the first answers with 2 cities and both district replies arrive, the
        // count is 2 == 2 but the map holds 1 of 3 provinces, so nothing is built yet. equals
        // compares the boxed values, unlike == on Integer objects.
        if (districtResponseCount.equals(cityRequestTotal) && citiesByProvinceId.size() == provinces.size()) {
            districtResponseCount = 0;
            for (Region province : provinces) {
                List<Region> currentCities = citiesByProvinceId.get(province.getId());
                // A province with no entry in the map gets a null child list, and the inner loop
                // is skipped for it.
                province.setMchildList(currentCities);
                if (currentCities == null) {
                    continue;
                }
                for (Region city : currentCities) {
                    city.setMchildList(districtsByCityId.get(city.getId()));
                }
            }
            hideLoading();
        }
    }

    @Override
    public void onConfigLoaded(BaseRequest baseRequest) {
        // Account-check reply, sent from onFocusChange; it stores whether the server reported the
        // name as available.
        if (baseRequest.getTag() == REQUEST_PARTNER_INFO) {
            hideLoading();
            if (baseRequest.getResultCode() == 200) {
                VenderCheckAccountRequest request = (VenderCheckAccountRequest) baseRequest;
                accountAvailable = request.isAvailable();
            } else {
                NetworkUtils.showErrorToast(this, baseRequest.getResultCode(), baseRequest.getErrorMessage());
            }
        } else if (baseRequest.getTag() == REQUEST_REGISTER) {
            // Detail reply that ends the direct registration chain; it hides the indicator kept up
            // since the register request was sent.
            hideLoading();
            if (baseRequest.getResultCode() == 200) {
                VenderDetailRequest request = (VenderDetailRequest) baseRequest;
                vender = request.getVender();
                VenderDataCache.setVenderProfile(vender);
                Intent intent = new Intent(this, RegisterPartenerCompleteActivity.class);
                intent.putExtra("vender", vender);
                this.startActivity(intent);
            } else {
                NetworkUtils.showErrorToast(this, baseRequest.getResultCode(), baseRequest.getErrorMessage());
            }
        } else if (baseRequest.getTag() == REQUEST_VENDER_TOKEN) {
            // On success the indicator stays up, because the detail request started here has yet
            // to answer; only a failure hides it in this branch.
            if (baseRequest.getResultCode() == 200) {
                RegisterHeadCompanyRequest request = (RegisterHeadCompanyRequest) baseRequest;
                vender = request.getVender();
                //先设置token
                AppConfig.setToken(vender.getVenderToken());
                //获取当前登录商家信息
                venderDetailRequest = new VenderDetailRequest(this);
                venderDetailRequest.setVendorId(vender.getVenderId());
                venderDetailRequest.setTag(REQUEST_REGISTER);
                venderDetailRequest.execute();
            } else {
                hideLoading();
                NetworkUtils.showErrorToast(this, baseRequest.getResultCode(), baseRequest.getErrorMessage());
            }
        } else if (baseRequest.getTag() == REQUEST_PROVINCES) {
            if (baseRequest.getResultCode() == 200) {
                GetRootsRequest request = (GetRootsRequest) baseRequest;
                provinces = request.getRegions();
                // provinceCount is assigned but is not read anywhere else in this class.
                provinceCount = provinces.size();
                // When the cache already holds cities, the tree is linked straight from the cached
                // maps and no child requests are sent.
                if (VenderDataCache.getRegionsByProvince() != null && !VenderDataCache.getRegionsByProvince().isEmpty()) {
                    hideLoading();
                    for (Region province : provinces) {
                        List<Region> currentCities = VenderDataCache.getRegionsByProvince().get(province.getId());
                        province.setMchildList(currentCities);
                        // A province missing from the cache, as after an interrupted load, is left
                        // without cities.
                        if (currentCities == null) {
                            continue;
                        }
                        for (Region city : currentCities) {
                            city.setMchildList(VenderDataCache.getRegionsByCity().get(city.getId()));
                        }
                    }
                } else {
                    // One city request goes out per province, all at once; replies are keyed by
                    // the request's region id, so their arrival order does not matter.
                    if (provinces != null && provinces.size() > 0) {
                        for (Region province : provinces) {
                            GetChildRegionRequest getChildRegionRequest = new GetChildRegionRequest(this);
                            getChildRegionRequest.setTag(REQUEST_CITIES);
                            getChildRegionRequest.setRegionId(province.getId());
                            getChildRegionRequest.execute();
                        }
                    }
                }
            } else {
                hideLoading();
                NetworkUtils.showErrorToast(this, baseRequest.getResultCode(), baseRequest.getErrorMessage());
            }
        } else if (baseRequest.getTag() == REQUEST_CITIES) {
            if (baseRequest.getResultCode() == 200) {
                GetChildRegionRequest request = (GetChildRegionRequest) baseRequest;
                cities = request.getRegions();
                // Each reply is stored under its own province id, and the whole map is passed to
                // VenderDataCache after every reply, so the cache can hold a partial set.
                citiesByProvinceId.put(request.getRegionId(), cities);
                VenderDataCache.setRegionsByProvince(citiesByProvinceId);
                // Each city triggers its own district request, and the total is raised by that
                // count so the completion check waits for all of them.
                if (cities != null && cities.size() > 0) {
                    for (Region city : cities) {
                        GetChildRegionRequest getChildRegionRequest = new GetChildRegionRequest(this);
                        getChildRegionRequest.setTag(REQUEST_DISTRICTS);
                        getChildRegionRequest.setRegionId(city.getId());
                        getChildRegionRequest.execute();
                    }
                    cityRequestTotal += cities.size();
                } else {
                    // A province with no cities that answers last leaves no
                    // district reply to build the tree.
                    assembleRegionTreeIfComplete();
                }
            } else {
                hideLoading();
                NetworkUtils.showErrorToast(this, baseRequest.getResultCode(), baseRequest.getErrorMessage());
            }
        } else if (baseRequest.getTag() == REQUEST_DISTRICTS) {
            // The counter is raised before the result check, so a failed district reply still
            // counts toward completion; its city just ends up with no districts.
            districtResponseCount++;
            if (baseRequest.getResultCode() == 200) {
                GetChildRegionRequest request = (GetChildRegionRequest) baseRequest;
                districts = request.getRegions();
                districtsByCityId.put(request.getRegionId(), districts);
                VenderDataCache.setRegionsByCity(districtsByCityId);
            } else {
                NetworkUtils.showErrorToast(this, baseRequest.getResultCode(), baseRequest.getErrorMessage());
            }
            //所有区县请求返回后再组装省市区数据
            assembleRegionTreeIfComplete();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logger.debug("onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
        // The options are rebuilt on every result, with memory caching off and disk caching on.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisc(true)
                .build();
        // Request code 2 is the camera launch from the add-photo click; photoPath still points at
        // the file handed to the camera as its output.
        if (resultCode == RESULT_OK && requestCode == 2) {
            imageLoader.displayImage("file:///" + photoPath, addPhotoImg, options, null, null);
        }
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.region_name_et) {
            // The picker is built on the first tap only, using the province list and the selected
            // ids as they are at that moment; later taps reopen the same dialog.
            if (regionPickerDialog == null) {
                regionPickerDialog = new RegionPickerDialog(this, R.style.WheelDialog);
                regionPickerDialog.setDialogTitle(getString(R.string.district_type));
                regionPickerDialog.setProvinces(provinces);
                regionPickerDialog.setSelectListener(regionSelectListener);
                regionPickerDialog.setProvinceId(selectedProvinceId);
                regionPickerDialog.setCityId(selectedCityId);
                regionPickerDialog.setDistrictId(selectedDistrictId);
            }
            DialogUtil.adjustDialogSize(regionPickerDialog);
            regionPickerDialog.show();
        } else if (v.getId() == R.id.next_btn_id) {
            // Input is copied into fields because the dialog button handlers below read these
            // fields after this method returns.
            accountName = accountNameEt.getText().toString();
            accountPassword = accountPsdEt.getText().toString();
            confirmPassword = confirmAccountPsdEt.getText().toString();
            contactName = contactNameEt.getText().toString();
            position = zhiwuNameEt.getText().toString();
            email = emailEt.getText().toString();
            companyName = comapnyNameEt.getText().toString();
            businessLicenseNo = yyzzEt.getText().toString();
            regionText = regionNameEt.getText().toString();
            detailAddress = detailAddressNameEt.getText().toString();

            // Checks run in order, and only the first failure is shown as a toast; position and
            // email may be left empty.
            if (TextUtils.isEmpty(accountName)) {
                NetworkUtils.showToast(this, "请输入账户名");
            } else if (TextUtils.isEmpty(confirmPassword) || TextUtils.isEmpty(accountPassword)) {
                NetworkUtils.showToast(this, "请输入密码");
            } else if (!confirmPassword.equals(accountPassword)) {
                NetworkUtils.showToast(this, "两次密码输入不一致");
            } else if (TextUtils.isEmpty(contactName)) {
                NetworkUtils.showToast(this, "请输入联系人姓名");
            } else if (TextUtils.isEmpty(companyName)) {
                NetworkUtils.showToast(this, "请输入公司名称");
            } else if (TextUtils.isEmpty(businessLicenseNo)) {
                NetworkUtils.showToast(this, "请输入营业执照号码");
            } else if (TextUtils.isEmpty(detailAddress)) {
                NetworkUtils.showToast(this, "请输入详细地址");
            } else {
                // The region text is checked last; regionSelectListener fills it and sets
                // selectedProvinceId in the same step.
                regionText = regionNameEt.getText().toString();
                if (TextUtils.isEmpty(regionText)) {
                    NetworkUtils.showToast(this, "请输入所在区域");
                } else {
                    // The dialog offers two paths: the positive button hands everything to
                    // FinanceInfoActivity, and the negative button registers right away.
                    MessageBoxDialogBuilder builder = new MessageBoxDialogBuilder(this);
                    builder.setMessage("为避免影响财务结算，\n请完善财务信息！");
                    builder.setPositiveButton("完善信息", new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(PartnerProfileCertiNextActivity.this, FinanceInfoActivity.class);
                            intent.putExtra("qualificationType", qualificationType);
                            intent.putExtra("accountName", accountName);
                            intent.putExtra("contactNameStr", contactName);
                            intent.putExtra("positionStr", position);
                            intent.putExtra("emailStr", email);
                            intent.putExtra("businessLicenseStr", businessLicenseNo);
                            intent.putExtra("detailAddressStr", detailAddress);
                            intent.putExtra("companyNameStr", companyName);
                            intent.putExtra("password", confirmPassword);
                            // The id list is cast to Serializable so the ArrayList is put into the
                            // intent as a single extra.
                            intent.putExtra("otherQualificationTypeIntList", (Serializable) otherQualificationTypes);
                            intent.putExtra("mobile", mobile);
                            intent.putExtra("certificationType", CertificateType.YIN_YE_ZHI_ZHAO.getCode());
                            // The region id is the deepest level chosen. Province 11 with city
                            // 1101 and no district gives 1101; with district 110101 it gives
                            // 110101.
                            if (selectedDistrictId == null) {
                                if (selectedCityId == null) {
                                    intent.putExtra("venderRegionId", selectedProvinceId);
                                } else {
                                    intent.putExtra("venderRegionId", selectedCityId);
                                }
                            } else {
                                intent.putExtra("venderRegionId", selectedDistrictId);
                            }
                            // The city id falls back to the province id when the chosen province
                            // had no cities.
                            if (selectedCityId == null) {
                                intent.putExtra("venderCityId", selectedProvinceId);
                            } else {
                                intent.putExtra("venderCityId", selectedCityId);
                            }
                            PartnerProfileCertiNextActivity.this.startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("跳过", new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // This re-check uses the values captured at the tap, without the
                            // password-match test that already passed before the dialog opened;
                            // the region text is read again from the view.
                            if (TextUtils.isEmpty(accountName)) {
                                NetworkUtils.showToast(PartnerProfileCertiNextActivity.this, "请输入账户名");
                            } else if (TextUtils.isEmpty(confirmPassword) || TextUtils.isEmpty(accountPassword)) {
                                NetworkUtils.showToast(PartnerProfileCertiNextActivity.this, "请输入密码");
                            } else if (TextUtils.isEmpty(contactName)) {
                                NetworkUtils.showToast(PartnerProfileCertiNextActivity.this, "请输入联系人姓名");
                            } else if (TextUtils.isEmpty(companyName)) {
                                NetworkUtils.showToast(PartnerProfileCertiNextActivity.this, "请输入公司名称");
                            } else if (TextUtils.isEmpty(businessLicenseNo)) {
                                NetworkUtils.showToast(PartnerProfileCertiNextActivity.this, "请输入营业执照号码");
                            } else if (TextUtils.isEmpty(detailAddress)) {
                                NetworkUtils.showToast(PartnerProfileCertiNextActivity.this, "请输入详细地址");
                            } else {
                                regionText = regionNameEt.getText().toString();
                                if (TextUtils.isEmpty(regionText)) {
                                    NetworkUtils.showToast(PartnerProfileCertiNextActivity.this, "请输入所在区域");
                                } else {
                                    // The reply to this request comes back tagged
                                    // REQUEST_VENDER_TOKEN and starts the token-then-detail chain
                                    // in onConfigLoaded.
                                    registerRequest.setQualificationType(qualificationType);
                                    registerRequest.setVenderAccount(accountName);
                                    registerRequest.setContact(contactName);
                                    registerRequest.setContactDuty(position);
                                    registerRequest.setMail(email);
                                    registerRequest.setCertificationNo(businessLicenseNo);
                                    registerRequest.setCertificationType(CertificateType.YIN_YE_ZHI_ZHAO.getCode());
                                    registerRequest.setDetailAddress(detailAddress);
                                    registerRequest.setVenderName(companyName);
                                    registerRequest.setOptionValueIds(otherQualificationTypes);
                                    registerRequest.setVenderMobile(mobile);
                                    registerRequest.setPassword(confirmPassword);
                                    registerRequest.setCertificationType(CertificateType.YIN_YE_ZHI_ZHAO.getCode());
                                    registerRequest.setPassword(confirmPassword);
                                    // The region and city ids follow the same deepest-level and
                                    // fallback rules as the finance path above.
                                    if (selectedDistrictId == null) {
                                        if (selectedCityId == null) {
                                            registerRequest.setVenderRegionId(selectedProvinceId);
                                        } else {
                                            registerRequest.setVenderRegionId(selectedCityId);
                                        }
                                    } else {
                                        registerRequest.setVenderRegionId(selectedDistrictId);
                                    }

                                    if (selectedCityId == null) {
                                        registerRequest.setVenderCityId(selectedProvinceId);
                                    } else {
                                        registerRequest.setVenderCityId(selectedCityId);
                                    }
                                    registerRequest.execute();
                                    showLoading();
                                }
                            }
                        }
                    });
                    builder.create().show();
                }
            }
        } else if (v.getId() == R.id.add_photo_img) {
            // The file name combines the app counter and the current time, e.g. counter 5 at 1234
            // ms gives "register/5_1234.jpg" under the app data directory.
            photoPath = AppConfig.getAppDataDir() + "/register/" + AppConfig.getCounter() + "_" + System.currentTimeMillis() + ".jpg";
            photoFile = new File(photoPath);
            // The parent directory is created first so the camera app has a place to write the
            // output file.
            if (!photoFile.getParentFile().exists()) {
                photoFile.getParentFile().mkdirs();
            }
            Uri uri = Uri.fromFile(photoFile);
            logger.debug("onActivityResult file = " + photoFile.getAbsolutePath());
            photoPath = photoFile.getAbsolutePath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // The result is matched by the literal code 2 in onActivityResult.
            startActivityForResult(intent, 2);
        }
    }



    /**
     * Turns picker positions into ids and display text; the positions index into provinces and
     * their attached child lists, which come from the region tree.
     */
    private OnRegionSelectedListener regionSelectListener = new OnRegionSelectedListener() {
        @Override
        public void onRegionSelected(int provincePosition, int cityPosition, int districtPosition) {
            // With no provinces loaded, a selection does nothing and the earlier ids and text stay
            // as they were.
            if (provinces != null && provinces.size() > 0) {
                Region selectedProvince = provinces.get(provincePosition);
                selectedProvinceId = selectedProvince.getId();
                // City and district ids are cleared first, so a province without cities does not
                // keep ids left over from an earlier pick.
                selectedCityId = null;
                selectedDistrictId = null;
                // Names are joined with a space, so picking only a province gives its name
                // followed by a trailing space.
                String selectedRegionText = selectedProvince.getName() + " ";
                cities = selectedProvince.getMchildList();
                // cityPosition is used only when the province has cities, and districtPosition
                // only when the city has districts.
                if (cities != null && cities.size() > 0) {
                    Region selectedCity = cities.get(cityPosition);
                    selectedCityId = selectedCity.getId();
                    selectedRegionText += selectedCity.getName() + " ";
                    districts = selectedCity.getMchildList();
                    if (districts != null && districts.size() > 0) {
                        Region selectedDistrict = districts.get(districtPosition);
                        selectedDistrictId = selectedDistrict.getId();
                        selectedRegionText += selectedDistrict.getName();
                    }
                }
                regionNameEt.setText(selectedRegionText);
            }
        }
    };

    /**
     * Filled by the next button from the form and later read by the dialog button handlers.
     */
    String accountName = null;
    String accountPassword = null;
    String confirmPassword = null;
    String contactName = null;
    String position = null;
    String email = null;
    String companyName = null;
    String businessLicenseNo = null;
    String regionText = null;
    String detailAddress = null;
    /**
     * Set by the account-check reply.
     */
    boolean accountAvailable = false;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.account_name_et) {
            EditText editText = (EditText) v;
            String accountName = editText.getText().toString();
            // A non-empty account name sends an availability check and shows the loading
            // indicator, which the REQUEST_PARTNER_INFO branch hides.
            if (!TextUtils.isEmpty(accountName) && !hasFocus) {
                accountCheckRequest.setAccount(accountName);
                accountCheckRequest.execute();
                showLoading();
            }
        } else if (v.getId() == R.id.confirm_psd_name_et) {
            EditText editText = (EditText) v;
            String accountPassword = accountPsdEt.getText().toString();
            String confirmPassword = editText.getText().toString();
            // When the confirmation has text, an empty password field gets a "please enter
            // password" toast, and a mismatch gets the mismatch toast.
            if (!hasFocus && !TextUtils.isEmpty(confirmPassword)) {
                if (!TextUtils.isEmpty(accountPassword)) {
                    if (!TextUtils.isEmpty(confirmPassword)) {
                        if (!confirmPassword.equals(accountPassword))
                            NetworkUtils.showToast(this, "两次密码输入不一致");
                    } else {
                        NetworkUtils.showToast(this, "请确认密码");
                    }
                } else {
                    NetworkUtils.showToast(this, "请输入密码");
                }
            }
        }
    }
}
