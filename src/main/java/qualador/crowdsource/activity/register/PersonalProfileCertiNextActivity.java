/*
 * Collects a personal partner's registration details, checks them, and then either passes them to
 * the finance-info screen or registers directly with the server. On creation it loads the root
 * regions, then sends one child request per province and one per city, counting replies until the
 * province-city-district tree for the region picker can be built. It stores the loaded maps in
 * VenderDataCache so a later visit can attach children without new requests. Every request reports
 * back through onConfigLoaded, which routes each reply by the integer tag set on the request.
 * Direct registration is a two-step chain: the register reply supplies a vender and token, which
 * starts a detail request, and that reply opens the completion screen.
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
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 个人注册资料
 */
public class PersonalProfileCertiNextActivity extends BaseActivity implements ConfigListener, View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Tags set on each request before it runs, so onConfigLoaded can tell which kind of reply has
     * arrived; each request kind here gets its own value.
     */
    static final Integer accountCheckCode = 1;
    static final Integer venderInfoCode = 2;
    static final Integer regionListCode = 3;
    static final Integer cityListCode = 4;
    static final Integer districtListCode = 5;
    static final Integer submitCode = 6;

    /**
     * Each annotated field names its layout id; onCreate uses these fields right after
     * setContentView, so they must be bound by then.
     */
    @ViewInject(id = R.id.account_name_et)
    EditText accountNameEt = null;

    @ViewInject(id = R.id.psd_name_et)
    EditText accountPsdEt = null;

    @ViewInject(id = R.id.confirm_psd_name_et)
    EditText confirmAccountPsdEt = null;

    @ViewInject(id = R.id.contact_name_et)
    EditText contactNameEt = null;

    @ViewInject(id = R.id.email_name_et)
    EditText emailEt = null;

    @ViewInject(id = R.id.sfz_id_et)
    EditText sfzIdEt = null;

    /**
     * A TextView rather than an EditText: its text is set only by the region picker listener, and
     * tapping it opens the picker.
     */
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
     * Form values copied from the views when the next button is pressed; the dialog button
     * handlers read these copies later, not the views.
     */
    String accountName = null;
    String password = null;
    String confirmPassword = null;
    String contactName = null;
    String email = null;
    String regionText = null;
    String detailAddress = null;
    String idCardNumber = null;

    boolean accountAvailable = false;

    /**
     * Taken from the "qualification_type" extra, with 0 when the extra is absent.
     */
    Integer qualificationType = null;
    /**
     * Raw entries from the "qualification_type_list" extra; onCreate parses the part after '_' of
     * each entry into otherQualificationTypes.
     */
    List<String> qualificationTypes = new ArrayList<String>();
    List<Integer> otherQualificationTypes = new ArrayList<Integer>();

    /**
     * provinces holds the root regions; cityMap maps a province id to its cities and districtMap
     * maps a city id to its districts. cities and districts are scratch lists that the reply
     * handlers and the picker listener overwrite.
     */
    List<Region> provinces = new ArrayList<Region>();
    List<Region> cities = new ArrayList<Region>();
    Map<Integer, List<Region>> cityMap = new HashMap<Integer, List<Region>>();
    List<Region> districts = new ArrayList<Region>();
    Map<Integer, List<Region>> districtMap = new HashMap<Integer, List<Region>>();

    /**
     * cityCount is the total number of district requests sent (one per city), and districtCount is
     * the number of district replies received; the tree is built when the two match.
     */
    Integer provinceCount = 0;
    Integer cityCount = 0;
    Integer districtCount = 0;
    /**
     * Ids chosen in the picker; null means that level was not chosen or has no children.
     */
    Integer provinceId;
    Integer cityId;
    Integer districtId;

    String mobile = null;

    Vender vender = null;

    /**
     * Created on the first tap and reused, so it keeps its wheel state between openings.
     */
    RegionPickerDialog regionDialog = null;

    /**
     * Created once in onCreate and re-executed; venderLoginRequest is filled and reused by the
     * "skip" path.
     */
    VenderCheckAccountRequest accountCheckRequest = null;
    RegisterHeadCompanyRequest venderLoginRequest = null;

    GetRootsRequest allRegionsRequest = null;

    VenderDetailRequest venderDetailRequest = null;

    /** Builds the region tree once every city and district request has answered. */
    private void assembleRegionTreeIfComplete() {
        // Builds only when every sent district request has been answered and every province has an
        // entry in cityMap. Example: provinces with 3 and 0 cities give cityMap size 2 and
        // cityCount 3, so the tree builds on the third district reply. If no province has cities,
        // both counts are 0 and it builds on the last city reply.
        if (districtCount.equals(cityCount) && cityMap.size() == provinces.size()) {

            // Resets the reply counter so the same totals do not trigger a second build.
            districtCount = 0;

            for (Region region : provinces) {

                // A null entry can occur because a city reply may carry a null list; the province
                // then gets no children and its district loop is skipped.
                List<Region> regions = cityMap.get(region.getId());
                region.setMchildList(regions);
                if (regions == null) {
                    continue;
                }

                for (Region r : regions) {

                    // A city whose district reply failed has no map entry, so its child list is
                    // null; the picker listener treats that as having no districts.
                    List<Region> dRegions = districtMap.get(r.getId());
                    r.setMchildList(dRegions);
                }
            }
            hideLoading();
        }
    }

    @Override
    public void onConfigLoaded(BaseRequest request) {

        // Only records whether the account name is free; nothing else waits on this reply.
        if (request.getTag() == accountCheckCode) {
            hideLoading();
            if (request.getResultCode() == 200) {
                accountAvailable = ((VenderCheckAccountRequest) request).isAvailable();
            } else {
                NetworkUtils.showErrorToast(this,request.getResultCode(),request.getErrorMessage());
            }
        } else if (request.getTag() == submitCode) {
            // Second step of direct registration: submitCode is the tag given to the detail
            // request below, so this reply carries the full vender profile, which is cached and
            // handed to the completion screen.
            hideLoading();
            if (request.getResultCode() == 200) {
                vender = ((VenderDetailRequest) request).getVender();
                VenderDataCache.setVenderProfile(vender);
                Intent intent = new Intent(this, RegisterPersonalCompleteActivity.class);
                intent.putExtra("vender", vender);
                startActivity(intent);
            } else {
                NetworkUtils.showErrorToast(this,request.getResultCode(),request.getErrorMessage());
            }
        } else if (request.getTag() == venderInfoCode) {

            // First step of direct registration. The token is stored before the detail request
            // runs, and loading stays visible on success because the chain continues; it is hidden
            // only on failure.
            if (request.getResultCode() == 200) {

                vender = ((RegisterHeadCompanyRequest) request).getVender();

                AppConfig.setToken(vender.getVenderToken());

                venderDetailRequest = new VenderDetailRequest(this);
                venderDetailRequest.setVendorId(vender.getVenderId());
                venderDetailRequest.setTag(submitCode);
                venderDetailRequest.execute();

            } else {
                hideLoading();
                NetworkUtils.showErrorToast(this, request.getResultCode(),request.getErrorMessage());
            }
        } else if (request.getTag() == regionListCode) {
            // With an empty cached map, one child request is sent per province and loading stays
            // up until assembleRegionTreeIfComplete hides it. Otherwise the children are attached
            // from the cache maps, which are the cityMap and districtMap stored by the reply
            // branches below, so their keys match.
            if (request.getResultCode() == 200) {

                provinces = ((GetRootsRequest) request).getRegions();
                provinceCount = provinces.size();
                if (VenderDataCache.getRegionsByProvince() != null && VenderDataCache.getRegionsByProvince().isEmpty()) {
                    if (provinces != null && provinces.size() > 0) {
                        for (Region region : provinces) {

                            GetChildRegionRequest childRegionRequest = new GetChildRegionRequest(this);
                            childRegionRequest.setTag(cityListCode);
                            childRegionRequest.setRegionId(region.getId());
                            childRegionRequest.execute();
                        }
                    }
                } else {
                    hideLoading();
                    for (Region region : provinces) {
                        List<Region> regions = VenderDataCache.getRegionsByProvince().get(region.getId());
                        region.setMchildList(regions);
                        if (regions == null) {
                            continue;
                        }
                        for (Region r : regions) {
                            List<Region> dRegions = VenderDataCache.getRegionsByCity().get(r.getId());
                            r.setMchildList(dRegions);

                        }
                    }
                }
            } else {
                hideLoading();
                NetworkUtils.showErrorToast(this,request.getResultCode(),request.getErrorMessage());
            }

        } else if (request.getTag() == cityListCode) {

            // Stores the province's cities under the requesting province id and caches the whole
            // map after every reply. It then sends one district request per city and adds that
            // city count to cityCount; for example, provinces with 3 and 5 cities make cityCount
            // 8.
            if (request.getResultCode() == 200) {

                GetChildRegionRequest childRegionRequest = (GetChildRegionRequest) request;

                cities = childRegionRequest.getRegions();
                cityMap.put(childRegionRequest.getRegionId(), cities);
                VenderDataCache.setRegionsByProvince(cityMap);

                if (cities != null && cities.size() > 0) {
                    for (Region region : cities) {

                        GetChildRegionRequest dRegionRequest = new GetChildRegionRequest(this);
                        dRegionRequest.setTag(districtListCode);
                        dRegionRequest.setRegionId(region.getId());
                        dRegionRequest.execute();
                    }

                    cityCount += cities.size();
                } else {
                    // A province with no cities that answers last leaves no
                    // district reply to build the tree.
                    assembleRegionTreeIfComplete();
                }

            } else {
                hideLoading();
                NetworkUtils.showErrorToast(this, request.getResultCode(),request.getErrorMessage());
            }
        } else if (request.getTag() == districtListCode) {

            if (request.getResultCode() == 200) {

                // Counted before the tree check so the reply that completes the count also
                // triggers the build.
                districtCount++;

                GetChildRegionRequest childRegionRequest = (GetChildRegionRequest) request;

                districts = childRegionRequest.getRegions();
                districtMap.put(childRegionRequest.getRegionId(), districts);
                VenderDataCache.setRegionsByCity(districtMap);

                // all district responses received: build the region tree
                assembleRegionTreeIfComplete();
            } else {
                // Failed replies are counted too, so districtCount stays comparable with
                // cityCount.
                districtCount++;
                hideLoading();
                NetworkUtils.showErrorToast(this,request.getResultCode(),request.getErrorMessage());
            }
        }
    }

    @Override
    public void onClick(View v) {

        // The dialog is built with the province list and the previously chosen ids, then shown
        // again on later taps without rebuilding.
        if (v.getId() == R.id.region_name_et) {
            if (regionDialog == null) {
                regionDialog = new RegionPickerDialog(this,
                        R.style.WheelDialog);
                regionDialog.setDialogTitle(getString(R.string.district_type));
                regionDialog.setProvinces(provinces);
                regionDialog.setSelectListener(regionPickListener);
                regionDialog.setProvinceId(provinceId);
                regionDialog.setCityId(cityId);
                regionDialog.setDistrictId(districtId);

            }

            DialogUtil.adjustDialogSize(regionDialog);
            regionDialog.show();
        } else if (v.getId() == R.id.next_btn_id) {

            // Copies every field. The checks then run in a fixed order (account, both passwords,
            // match, contact, address, region, id number), and the first failure shows a toast and
            // stops. Email is never required.
            accountName = accountNameEt.getText().toString();
            password = accountPsdEt.getText().toString();
            confirmPassword = confirmAccountPsdEt.getText().toString();
            contactName = contactNameEt.getText().toString();
            email = emailEt.getText().toString();
            regionText = regionNameEt.getText().toString();
            detailAddress = detailAddressNameEt.getText().toString();
            idCardNumber = sfzIdEt.getText().toString();

            if (TextUtils.isEmpty(accountName)) {
                NetworkUtils.showToast(this, "请输入账户名");
            } else if (TextUtils.isEmpty(confirmPassword) || TextUtils.isEmpty(password)) {
                NetworkUtils.showToast(this, "请输入密码");
            } else if (!password.equals(confirmPassword)) {
                NetworkUtils.showToast(this, "两次密码输入不一致");
            } else if (TextUtils.isEmpty(contactName)) {
                NetworkUtils.showToast(this, "请输入联系人姓名");
            } else if (TextUtils.isEmpty(detailAddress)) {
                NetworkUtils.showToast(this, "请输入详细地址");
            } else {

                regionText = regionNameEt.getText().toString();
                if (TextUtils.isEmpty(regionText)) {
                    NetworkUtils.showToast(this, "请输入所在区域");
                } else if (TextUtils.isEmpty(idCardNumber)) {
                    NetworkUtils.showToast(this, "请输入身份证号");
                }else {
                    // All checks passed: a dialog offers filling in finance data (positive) or
                    // registering now (negative).
                    MessageBoxDialogBuilder dialogBuilder = new MessageBoxDialogBuilder(this);
                    dialogBuilder.setMessage("为避免影响财务结算，\n请完善财务信息！");
                    dialogBuilder.setPositiveButton("完善信息", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Forwards the whole form to the finance screen instead of registering
                            // here. confirmPassword is sent, which equals password after the match
                            // check.
                            Intent intent = new Intent(PersonalProfileCertiNextActivity.this, FinanceInfoActivity.class);

                            intent.putExtra("qualificationType", qualificationType);
                            intent.putExtra("accountName", accountName);
                            intent.putExtra("contactNameStr", contactName);
                            intent.putExtra("emailStr", email);
                            intent.putExtra("detailAddressStr", detailAddress);
                            intent.putExtra("password", confirmPassword);
                            intent.putExtra("otherQualificationTypeIntList", (Serializable)otherQualificationTypes);
                            intent.putExtra("mobile",mobile);
                            intent.putExtra("sfz",idCardNumber);
                            intent.putExtra("certificationType",CertificateType.SHEN_FEN_ZHENG.getCode());

                            // Sends the most specific chosen level as the region id: district,
                            // else city, else province. Example: province 11, city 1101 and no
                            // district give venderRegionId 1101 and venderCityId 1101; province 11
                            // alone gives 11 for both.
                            if(districtId == null){
                                if(cityId == null){
                                    intent.putExtra("venderRegionId",provinceId);
                                }else{
                                    intent.putExtra("venderRegionId",cityId);
                                }
                            }else{
                                intent.putExtra("venderRegionId",districtId);
                            }

                            if(cityId == null){
                                intent.putExtra("venderCityId",provinceId);
                            }else{
                                intent.putExtra("venderCityId",cityId);
                            }



                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });


                    // Registers directly with the reused venderLoginRequest; its reply goes to the
                    // venderInfoCode branch of onConfigLoaded.
                    dialogBuilder.setNegativeButton("跳过",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // Repeats the earlier checks on the same copied values, without the
                            // password match check.
                            if (TextUtils.isEmpty(accountName)) {
                                NetworkUtils.showToast(PersonalProfileCertiNextActivity.this, "请输入账户名");
                            } else if (TextUtils.isEmpty(confirmPassword) || TextUtils.isEmpty(password)) {
                                NetworkUtils.showToast(PersonalProfileCertiNextActivity.this, "请输入密码");
                            } else if (TextUtils.isEmpty(contactName)) {
                                NetworkUtils.showToast(PersonalProfileCertiNextActivity.this, "请输入联系人姓名");
                            } else if (TextUtils.isEmpty(detailAddress)) {
                                NetworkUtils.showToast(PersonalProfileCertiNextActivity.this, "请输入详细地址");
                            } else {

                                regionText = regionNameEt.getText().toString();
                                if (TextUtils.isEmpty(regionText)) {
                                    NetworkUtils.showToast(PersonalProfileCertiNextActivity.this, "请输入所在区域");
                                } else if (TextUtils.isEmpty(idCardNumber)) {
                                    NetworkUtils.showToast(PersonalProfileCertiNextActivity.this, "请输入身份证号");
                                }else {

                                    venderLoginRequest.setQualificationType(qualificationType);
                                    venderLoginRequest.setVenderAccount(accountName);
                                    venderLoginRequest.setContact(contactName);
                                    venderLoginRequest.setMail(email);
                                    venderLoginRequest.setDetailAddress(detailAddress);
                                    venderLoginRequest.setOptionValueIds(otherQualificationTypes);
                                    venderLoginRequest.setVenderMobile(mobile);
                                    // The account name is also sent as the vender name.
                                    venderLoginRequest.setVenderName(accountName);

                                    venderLoginRequest.setCertificationType(CertificateType.SHEN_FEN_ZHENG.getCode());
                                    venderLoginRequest.setPassword(confirmPassword);
                                    venderLoginRequest.setCertificationNo(idCardNumber);

                                    // Same most-specific-level fallback as in the finance path.
                                    if(districtId == null){
                                        if(cityId == null){
                                            venderLoginRequest.setVenderRegionId(provinceId);
                                        }else{
                                            venderLoginRequest.setVenderRegionId(cityId);
                                        }
                                    }else{
                                        venderLoginRequest.setVenderRegionId(districtId);
                                    }

                                    if(cityId == null){
                                        venderLoginRequest.setVenderCityId(provinceId);
                                    }else{
                                        venderLoginRequest.setVenderCityId(cityId);
                                    }

                                    venderLoginRequest.execute();
                                    showLoading();
                                }
                            }

                        }
                    });

                    dialogBuilder.create().show();
                }
            }

        } else if (v.getId() == R.id.add_photo_img) {

        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which is why both window calls come
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//使WindowManager设置透明
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);//使WindowManager设置透明
        setContentView(R.layout.activity_personal_profile_certi_next);

        setTitleText("合作商资料认证");
        regionNameEt.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        accountNameEt.setOnFocusChangeListener(this);
        confirmAccountPsdEt.setOnFocusChangeListener(this);
        addPhotoImg.setOnClickListener(this);
        navigatorButton.setVisibility(View.GONE);

        Intent intent = getIntent();

        if (intent != null) {

            qualificationType = intent.getIntExtra("qualification_type", 0);
            qualificationTypes = intent.getStringArrayListExtra("qualification_type_list");
            mobile = intent.getStringExtra("mobile");

        }

        // Each entry must contain '_' followed by an integer in the second part; "5_12" yields 12.
        // An entry without '_' or with a non-numeric second part throws.
        if(qualificationTypes != null && qualificationTypes.size()>0){

            otherQualificationTypes.clear();

            for (String s : qualificationTypes) {
                String[] pair = s.split("_");
                Integer valueId = Integer.valueOf(pair[1]);
                otherQualificationTypes.add(valueId);
            }
        }

        // Requests are created and tagged once. Region loading starts at once under a loading
        // indicator, which is cleared when the tree is complete, on an error, or when the cache is
        // used.
        accountCheckRequest = new VenderCheckAccountRequest(this);
        accountCheckRequest.setTag(accountCheckCode);

        venderLoginRequest = new RegisterHeadCompanyRequest(this);
        venderLoginRequest.setTag(venderInfoCode);

        allRegionsRequest = new GetRootsRequest(this);
        allRegionsRequest.setTag(regionListCode);
        allRegionsRequest.execute();

        showLoading();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When the account field loses focus with text in it, the server is asked whether the name
        // is free.
        if (v.getId() == R.id.account_name_et) {

            String account = ((EditText) v).getText().toString();
            if (!TextUtils.isEmpty(account) && !hasFocus) {
                accountCheckRequest.setAccount(account);
                accountCheckRequest.execute();
                showLoading();
            }

        } else if (v.getId() == R.id.confirm_psd_name_et) {

            String firstPasdString = accountPsdEt.getText().toString();
            String secondPasdString = ((EditText) v).getText().toString();

            // Compares the two passwords only when the confirm field loses focus while holding
            // text.
            if (!hasFocus && !TextUtils.isEmpty(secondPasdString)) {
                if (TextUtils.isEmpty(firstPasdString)) {

                    NetworkUtils.showToast(PersonalProfileCertiNextActivity.this, "请输入密码");
                } else if (TextUtils.isEmpty(secondPasdString)) {
                    NetworkUtils.showToast(PersonalProfileCertiNextActivity.this, "请确认密码");
                } else if (!secondPasdString.equals(firstPasdString)) {
                    NetworkUtils.showToast(PersonalProfileCertiNextActivity.this,
                            "两次密码输入不一致");
                }
            }
        }
    }


    /**
     * Turns the wheel indices into ids and display text. It resets the city and district ids first
     * so a stale choice cannot remain when the new province has fewer levels. The text joins the
     * names with spaces, for example "P C D", and stops at the first level without children.
     */
    private OnRegionSelectedListener regionPickListener = new OnRegionSelectedListener() {

        @Override
        public void onRegionSelected(int provinceIndex, int cityIndex, int districtIndex) {

            if (provinces != null && provinces.size() > 0) {
                Region Province = provinces.get(provinceIndex);

                provinceId = Province.getId();
                cityId = null;
                districtId = null;
                String regionString = Province.getName() + " ";
                cities = Province.getMchildList();

                if (cities != null && cities.size() > 0) {
                    Region city = cities.get(cityIndex);
                    cityId = city.getId();
                    regionString += city.getName() + " ";
                    districts = city.getMchildList();

                    if (districts != null && districts.size() > 0) {
                        Region district = districts.get(districtIndex);

                        districtId = district.getId();
                        regionString += district.getName();
                    }
                }

                regionNameEt.setText(regionString);
            }
        }
    };

}
